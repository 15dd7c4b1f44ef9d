/*
 * Declares the binding for the view_image_holder layout, exposing its image view and a bindable
 * ImageInfo that subclasses push into that view. The inflate and bind factories come in pairs.
 * Each overload without a component passes DataBindingUtil's default component to its deprecated
 * twin, which loads view_image_holder through ViewDataBinding and casts the result.
 */
package com.jalvenia.imageviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvenia.imageviewer.ImageViewerParam;
import com.jalvenia.imageviewer.R;

public abstract class ViewImageHolderBinding extends ViewDataBinding {

    @NonNull
    public final SubsamplingScaleImageView imageView;
    /**
     * Null until setImageInfo is called, and getImageInfo returns it unchanged.
     */
    @Bindable
    protected ImageViewerParam.ImageInfo mImageInfo;

    @Nullable
    public ImageViewerParam.ImageInfo getImageInfo() {
        return mImageInfo;
    }

    /**
     * Subclasses store the value and schedule a rebind that hands it to the image view.
     */
    public abstract void setImageInfo(@Nullable ImageViewerParam.ImageInfo imageInfo);

    protected ViewImageHolderBinding(Object _bindingComponent, View _root, int _localFieldCount, SubsamplingScaleImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    @NonNull
    public static ViewImageHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewImageHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ViewImageHolderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_image_holder, root, attachToRoot, component);
    }

    @NonNull
    public static ViewImageHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewImageHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment, so the caller must add the returned root to a view
        // hierarchy.
        return (ViewImageHolderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_image_holder, null, false, component);
    }

    /**
     * Attaches to an existing view_image_holder view instead of inflating a new one.
     */
    public static ViewImageHolderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewImageHolderBinding bind(@NonNull View view, @Nullable Object component) {
        return (ViewImageHolderBinding) bind(component, view, R.layout.view_image_holder);
    }
}
