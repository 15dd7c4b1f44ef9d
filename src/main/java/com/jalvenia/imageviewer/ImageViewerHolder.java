package com.jalvenia.imageviewer;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenia.imageviewer.databinding.ViewImageHolderBinding;

/**
 * Wraps a ViewImageHolderBinding so the adapter can set its imageInfo; the holder's item view is
 * the binding's root.
 */
public class ImageViewerHolder extends RecyclerView.ViewHolder {
  private ViewImageHolderBinding binding;
  
  public ImageViewerHolder(ViewImageHolderBinding binding) {
    super(binding.getRoot());
    this.binding = binding;
  }
  
  public ViewImageHolderBinding getBinding() {
    return this.binding;
  }
}
