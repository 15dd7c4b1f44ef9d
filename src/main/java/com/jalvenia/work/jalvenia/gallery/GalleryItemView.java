/*
 * Shows one GalleryItemInfo as a checkable tile. setFolderInfo binds the item, sets text and
 * checkbox visibility from the folder flag, and loads the representative image with Glide.
 * setChecked, also reached through toggle, swaps the checkbox drawable and writes the selection
 * back into the bound item, so setFolderInfo must run before any check call or the null item
 * throws.
 */
package com.jalvenia.work.jalvenia.gallery;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvenia.work.R;

public class GalleryItemView extends FrameLayout implements Checkable {
    final private static String TAG = "GalleryItemView";

    ImageView mImage;
    TextView mDisplayName;
    TextView mImageCount;
    ImageView mCheckBox;

    /**
     * Checked state of the view itself; it may differ from the item's isSelected until setChecked
     * brings them together.
     */
    private boolean mIsChecked;
    private GalleryItemInfo mGalleryItemInfo;
    private Context mContextOfActivity;

    public GalleryItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_folder_view, this, true);
        mContextOfActivity = context;
        mImage = findViewById(R.id.imageView);
        mDisplayName = findViewById(R.id.displayName);
        mImageCount = findViewById(R.id.imageCount);
        mCheckBox = findViewById(R.id.checkbox);
    }

    public void setFolderInfo(GalleryItemInfo galleryItemInfo) {
        mGalleryItemInfo = galleryItemInfo;
        mDisplayName.setText(mGalleryItemInfo.getDisplayName());
        // The count text is hidden for both kinds of item; folders keep their name and hide the
        // checkbox, while images hide the name and show the checkbox.
        mImageCount.setVisibility(View.GONE);

        if (mGalleryItemInfo.isFolder()) {
            mCheckBox.setVisibility(View.GONE);
        } else {
            mImageCount.setText("");
            mDisplayName.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.VISIBLE);
        }

        // Skips the memory cache but keeps the decoded resource on disk, so reloads come from disk
        // rather than memory.
        RequestOptions requestImageOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .priority(Priority.HIGH)
                ;
        Glide
                .with(mContextOfActivity)
                .load(mGalleryItemInfo.getRepresentativeImagePath())
                .apply(requestImageOptions)
                .into(mImage);
    }

    @Override
    public void setChecked(boolean checked) {
        // Reads the previous selection from the item rather than from mIsChecked, so the
        // transition check follows the item's own state.
        boolean oldState = mGalleryItemInfo.isSelected();
        mIsChecked = checked;

        if (isChecked()) {
            mCheckBox.setImageResource(R.drawable.checkon);
        } else {
            mCheckBox.setImageResource(R.drawable.checkoff);
        }

        // True only for a change from unselected to selected; checking an already selected item
        // keeps its earlier timestamp, so the value records when the item was most recently
        // selected.
        if (!oldState && oldState != checked) {
            // unselected -> selected, change timestamp
            mGalleryItemInfo.setTimeStamp(System.currentTimeMillis());
            Log.e(TAG, "setChecked: path=" + mGalleryItemInfo.getRepresentativeImagePath());
            Log.e(TAG, "setChecked: timestamp=" + mGalleryItemInfo.getTimeStamp());
        }

        // Stored last so that the transition check above still sees the previous value.
        mGalleryItemInfo.setSelected(checked);
    }


    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mIsChecked);
    }
}
