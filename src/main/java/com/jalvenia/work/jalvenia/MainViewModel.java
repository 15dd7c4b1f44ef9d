/*
 * Keeps a saved WebView state Bundle in a ViewModel so it outlives configuration changes until
 * read back.
 */
package com.jalvenia.work.jalvenia;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {
    private Bundle webViewState;

    public void setWebViewState(Bundle state) {
        webViewState = state;
    }

    public Bundle getWebViewState() {
        return webViewState;
    }
}
