/*
 * Shows the device's image folders in a grid and opens GalleryActivity for the folder that is
 * tapped, passing the upload parameters along. It requires those parameters in its own intent and
 * closes at once without them. When GalleryActivity finishes with RESULT_OK, the same result and
 * data are handed back to this activity's caller and this screen closes too, so the whole
 * pick-and-upload flow returns in one step.
 */
package com.jalvenia.work.jalvenia.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvenia.work.R;
import com.jalvenia.work.util.Const;
import com.jalvenia.work.util.ImageFileManager;
import com.jalvenia.work.util.network.jsondata.JsonGalleryCommandParam;

public class GalleryFolderActivity extends Activity {
    GridView mGridView;
    GalleryAdapter mGalleryAdapter;
    JsonGalleryCommandParam mGalleryCommandParam = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_folder);

        mGridView = findViewById(R.id.gridView);

        if (getIntent().hasExtra(Const.PARAM_PHOTO_UPLOAD)) {
            mGalleryCommandParam = getIntent().getParcelableExtra(Const.PARAM_PHOTO_UPLOAD);
        } else {
            finish();
            return;
        }

        mGalleryAdapter = new GalleryAdapter();
        mGalleryAdapter.setItems(ImageFileManager.getInstance().getImageFolderList());
        mGridView.setNumColumns(mGalleryAdapter.getColumnCount());
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setVerticalSpacing(mGalleryAdapter.getSpace());
        mGridView.setHorizontalSpacing(mGalleryAdapter.getSpace());
        mGridView.setPadding(mGalleryAdapter.getSpace(), mGalleryAdapter.getSpace(), mGalleryAdapter.getSpace(), mGalleryAdapter.getSpace());
        mGridView.setAdapter(mGalleryAdapter);
        mGridView.setOnItemClickListener(this::onGalleryItemClick);
    }

    /**
     * Here the tapped GalleryItemInfo describes a folder. GalleryActivity uses its bucket id or
     * its path, depending on the Android version, to list that folder's photos.
     */
    private void onGalleryItemClick(AdapterView<?> parent, View view, int position, long id) {
        GalleryItemInfo folderInfo = mGalleryAdapter.getItem(position);

        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(Const.PARAM_GALLERY_FOLDER_INFO, folderInfo);
        intent.putExtra(Const.PARAM_PHOTO_UPLOAD, mGalleryCommandParam);
        // The request code is matched in onActivityResult below.
        startActivityForResult(intent, Const.REQUEST_PHOTO_UPLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Const.REQUEST_PHOTO_UPLOAD) {
            // Any other result, such as a back press from the photo grid, leaves this screen open
            // so that another folder can be chosen.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
