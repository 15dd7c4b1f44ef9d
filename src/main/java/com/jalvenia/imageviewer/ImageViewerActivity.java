/*
 * Shows a list of images as horizontal pages. An ImageViewerParam arrives in the launching Intent
 * and is put into the ViewModel's LiveData. The observer then fills the adapter and scrolls to the
 * chosen index. A PagerSnapHelper on the horizontal LinearLayoutManager makes the list settle on
 * one image at a time.
 */
package com.jalvenia.imageviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.jalvenia.imageviewer.databinding.ActivityImageViewerBinding;

public class ImageViewerActivity extends AppCompatActivity {
  public static final String IMAGE_VIEWER_PARAM = "imageViewerParam";
  
  ImageViewerAdapter adapter;
  
  ActivityImageViewerBinding binding;
  
  ImageViewerViewModel viewModel;
  
  /**
   * The param is parcelled into the Intent under IMAGE_VIEWER_PARAM, and onCreate reads it back
   * from there.
   */
  public static void startImageViewer(Activity activity, ImageViewerParam param) {
    Intent intent = new Intent(activity, ImageViewerActivity.class);
    intent.putExtra(IMAGE_VIEWER_PARAM, param);
    activity.startActivity(intent);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.binding = DataBindingUtil.setContentView(this, R.layout.activity_image_viewer);
    setSupportActionBar(this.binding.toolbar);
    this.viewModel = ViewModelProviders.of(this).get(ImageViewerViewModel.class);
    // The observer is registered before adapter exists, but LiveData only delivers once the owner
    // is started, after onCreate returns, so adapter is set by then.
    this.viewModel.getImageViewerParam().observe(this, this::onImageViewerParamChanged);
    this.binding.setLifecycleOwner(this);
    this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    this.adapter = new ImageViewerAdapter();
    this.binding.recyclerView.setAdapter(this.adapter);
    (new PagerSnapHelper()).attachToRecyclerView(this.binding.recyclerView);
    // Each onCreate, including after recreation, sets the param from the intent again, so the page
    // jumps back to the index given at launch.
    ImageViewerParam param = getIntent().getParcelableExtra(IMAGE_VIEWER_PARAM);
    this.viewModel.getImageViewerParam().setValue(param);
  }
  
  public void onImageViewerParamChanged(ImageViewerParam param) {
    // The whole list is replaced and then the view jumps without animation to the selected index;
    // for example, index 2 shows the third image.
    this.adapter.setImages(param.getImageList());
    this.binding.recyclerView.scrollToPosition(param.getSelectedImageIndex());
  }
}
