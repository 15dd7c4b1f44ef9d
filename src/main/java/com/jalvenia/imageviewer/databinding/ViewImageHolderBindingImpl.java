/*
 * Binds one ImageInfo to the image view of view_image_holder. Setting the info marks bit 1 of the
 * dirty flags, and invalidateAll marks bit 2; each of these requests a rebind. executeBindings
 * later takes and clears the flags under the instance lock. If either bit was set, it hands the
 * current info to ImageViewBindingAdapter.setImage.
 */
package com.jalvenia.imageviewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvenia.imageviewer.BR;
import com.jalvenia.imageviewer.ImageViewBindingAdapter;
import com.jalvenia.imageviewer.ImageViewerParam;

public class ViewImageHolderBindingImpl extends ViewImageHolderBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags;
    @NonNull
    private final ConstraintLayout mboundView0;

    public ViewImageHolderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ViewImageHolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (SubsamplingScaleImageView) bindings[1]);
        this.mDirtyFlags = -1L;
        // Clears the tags of the image view and the root once they are mapped, and setRootTag then
        // ties this binding to the root view.
        this.imageView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.imageInfo != variableId) {
            return false;
        }
        setImageInfo((ImageViewerParam.ImageInfo) variable);
        return true;
    }

    @Override
    public void setImageInfo(@Nullable ImageViewerParam.ImageInfo imageInfo) {
        this.mImageInfo = imageInfo;
        synchronized (this) {
            // ORing the bit in marks the info dirty without dropping a pending full rebind.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.imageInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock means a setImageInfo arriving during the
        // bind sets its bit again and causes another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ImageViewerParam.ImageInfo imageInfo = this.mImageInfo;
        // Mask 3 covers both bits. Right after construction the flags are 2, so 2 & 3 = 2 and
        // setImage runs even if no info has been set, receiving null.
        if ((dirtyFlags & 3) != 0) {
            ImageViewBindingAdapter.setImage(this.imageView, imageInfo);
        }
    }
}
