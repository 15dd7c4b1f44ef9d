/*
 * Feeds GalleryItemInfo entries into a GridView as GalleryItemView cells and sizes the grid from
 * the screen width. It serves both the folder list and the photo list.
 */
package com.jalvenia.work.jalvenia.gallery;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jalvenia.work.util.MyApp;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private static final float STANDARD_FOLDER_SIZE_DP = 85;
    private static final int SPACE_FOR_GRIDVIEW_DP = 5;

    ArrayList<GalleryItemInfo> mItems = null;
    private int mColumnCount;
    private float mItemViewWidthPx;
    private int mSpace;

    /**
     * The column count is the screen width in dp divided by 85, rounded down. The cell width is
     * what remains after one gap per column plus one, split evenly. Example: 1080 px at density 3
     * is 360 dp, which gives 4 columns and gaps of 15 px; each cell is (1080 - 75) / 4 = 251.25
     * px, used as 251 px.
     */
    public GalleryAdapter() {
        DisplayMetrics displayMetrics = MyApp.getContext().getResources().getDisplayMetrics();
        mColumnCount = (int) (displayMetrics.widthPixels / displayMetrics.density / STANDARD_FOLDER_SIZE_DP);
        mSpace = (int) (SPACE_FOR_GRIDVIEW_DP * displayMetrics.density);

        mItemViewWidthPx = (float) (displayMetrics.widthPixels - mSpace * (mColumnCount + 1)) / mColumnCount;
    }

    @Override
    public int getCount() {
        // setItems must be called before the adapter is attached, because mItems starts null.
        return mItems.size();
    }

    @Override
    public GalleryItemInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryItemView folderItemView;
        if (convertView == null) {
            folderItemView = new GalleryItemView(parent.getContext());
            // The cell height is set to the computed column width, so cells come out about square.
            // Recycled views keep the layout params they were created with.
            folderItemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mItemViewWidthPx));
        } else {
            folderItemView = (GalleryItemView) convertView;
        }

        folderItemView.setFolderInfo(getItem(position));

        return folderItemView;
    }

    public int getSpace() {
        return mSpace;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public void setItems(ArrayList<GalleryItemInfo> items) {
        this.mItems = items;
    }
}
