/*
 * Fixed integer ids for the bindable names _all, imageInfo and viewModel.
 */
package com.jalvenia.work;

public class BR {
    public static final int _all = 0;
    public static final int imageInfo = 1;
    public static final int viewModel = 2;
}
