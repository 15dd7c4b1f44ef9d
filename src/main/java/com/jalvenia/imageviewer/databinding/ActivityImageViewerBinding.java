/*
 * Declares the binding for the activity_image_viewer layout. It exposes the layout's RecyclerView
 * and Toolbar as final fields and holds a bindable view model. Its static factories all load or
 * attach that one layout through ViewDataBinding and cast the result to this type. Each inflate or
 * bind overload without a component argument forwards to its deprecated twin, passing
 * DataBindingUtil's default component.
 */
package com.jalvenia.imageviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenia.imageviewer.ImageViewerViewModel;
import com.jalvenia.imageviewer.R;

public abstract class ActivityImageViewerBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Set only through the abstract setViewModel and null until a caller assigns one, so
     * getViewModel may return null.
     */
    @Bindable
    protected ImageViewerViewModel mViewModel;

    protected ActivityImageViewerBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Nullable
    public ImageViewerViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Subclasses store the value in mViewModel, which getViewModel then returns.
     */
    public abstract void setViewModel(@Nullable ImageViewerViewModel imageViewerViewModel);

    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityImageViewerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_image_viewer, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a view hierarchy itself.
        return (ActivityImageViewerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_image_viewer, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from activity_image_viewer instead of inflating a new
     * one.
     */
    public static ActivityImageViewerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityImageViewerBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityImageViewerBinding) bind(component, view, R.layout.activity_image_viewer);
    }
}
