/*
 * Concrete binding for activity_image_viewer. The constructor maps the layout's views into a
 * three-slot array, hands the toolbar and recycler view to the base class, and schedules a first
 * bind. Dirty flags track pending work under the instance lock. executeBindings only clears them,
 * because nothing in it reads the view model.
 */
package com.jalvenia.imageviewer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenia.imageviewer.BR;
import com.jalvenia.imageviewer.ImageViewerViewModel;
import com.jalvenia.imageviewer.R;

public class ActivityImageViewerBindingImpl extends ActivityImageViewerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The static block maps the toolbar and recycler view ids to slots 1 and 2 of the bindings
     * array, and slot 0 holds the root ConstraintLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
    }

    public ActivityImageViewerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityImageViewerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (Toolbar) bindings[1]);
        // Overwritten at once by invalidateAll, which sets the flags to 2 and requests a rebind.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full rebind, and any non-zero value makes hasPendingBindings report
            // true.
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
        // Returns false for any id other than viewModel, so callers know this layout has no such
        // variable. A value of the wrong type throws ClassCastException at the cast.
        if (BR.viewModel != variableId) {
            return false;
        }
        setViewModel((ImageViewerViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(@Nullable ImageViewerViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
