/*
 * Loads an image URL through Glide as a Bitmap and hands it to a SubsamplingScaleImageView through
 * a custom view target. Glide owns the bitmap, and the view only displays it until Glide clears
 * the resource.
 */
package com.jalvenia.imageviewer;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageViewBindingAdapter {
  private static final String TAG = "ImageViewBindingAdapter";
  
  public static void setImage(SubsamplingScaleImageView imageView, ImageViewerParam.ImageInfo info) {
    // A null info starts no request, so the view keeps whatever it showed before.
    // Glide.with(imageView) ties the request to the view.
    if (info != null)
      Glide.with(imageView).asBitmap().load(Uri.parse(info.url)).transition(BitmapTransitionOptions.withCrossFade()).into(new CustomViewTarget<SubsamplingScaleImageView, Bitmap>(imageView) {
            @Override
            protected void onResourceCleared(Drawable placeholder) {
              Log.e(ImageViewBindingAdapter.TAG, "onResourceCleared");
              // Glide takes the bitmap back, so the view must stop drawing it.
              imageView.recycle();
            }
            
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
              // A failed load is only logged, and the view keeps its current content.
              Log.e(ImageViewBindingAdapter.TAG, "onLoadFailed");
            }
            
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
              // cachedBitmap tells the view that it does not own the bitmap and must not recycle
              // it itself. Glide stays the owner until onResourceCleared.
              imageView.setImage(ImageSource.cachedBitmap(bitmap));
            }
          }); 
  }
}
