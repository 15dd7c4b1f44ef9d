/*
 * Keeps its own copy of the image list and, for each page, inflates a view_image_holder binding
 * and binds that page's ImageInfo into it.
 */
package com.jalvenia.imageviewer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ImageViewerAdapter extends RecyclerView.Adapter<ImageViewerHolder> {
  private ArrayList<ImageViewerParam.ImageInfo> imageList = new ArrayList<>();
  
  @Override
  public int getItemCount() {
    return this.imageList.size();
  }
  
  @Override
  public void onBindViewHolder(ImageViewerHolder holder, int position) {
    ImageViewerParam.ImageInfo imageInfo = this.imageList.get(position);
    holder.getBinding().setImageInfo(imageInfo);
    // Applying the new imageInfo at once keeps a reused holder from drawing its previous image for
    // a frame.
    holder.getBinding().executePendingBindings();
  }
  
  @Override
  public ImageViewerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ImageViewerHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.view_image_holder, parent, false));
  }
  
  /**
   * The items are copied into the owned list instead of keeping the caller's list.
   * notifyDataSetChanged then rebinds every visible page, since no finer change is reported.
   */
  public void setImages(ArrayList<ImageViewerParam.ImageInfo> images) {
    this.imageList.clear();
    this.imageList.addAll(images);
    notifyDataSetChanged();
  }
}
