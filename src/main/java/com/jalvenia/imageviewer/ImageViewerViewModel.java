/*
 * Holds the image viewer's parameters in a MutableLiveData created with the view model, so
 * observers can watch it and callers can post a new ImageViewerParam.
 */
package com.jalvenia.imageviewer;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class ImageViewerViewModel extends AndroidViewModel {

    private MutableLiveData<ImageViewerParam> imageViewerParam;

    public ImageViewerViewModel(@NonNull Application application) {

        super(application);
        imageViewerParam = new MutableLiveData<ImageViewerParam>();

    }

    public MutableLiveData<ImageViewerParam> getImageViewerParam() {
        return imageViewerParam;
    }

}
