/*
 * Queries the MediaStore image collection through the application context and turns rows into
 * GalleryItemInfo lists, both for a folder list and for the images inside one folder.
 * getImageFolderList picks a strategy by platform level: from Android R it groups rows by
 * BUCKET_ID and uses content URIs, before R it groups by the parent directory of the DATA file
 * path. Each grouping has a matching image query: getImageListR takes the bucket id stored on an R
 * folder item, while getImageListQ takes a directory path such as a pre-R folder's getFolderPath.
 * Pre-R folder items keep an empty bucket id. The class is a stateless singleton reached through
 * getInstance.
 */
package com.jalvenia.work.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.jalvenia.work.jalvenia.gallery.GalleryItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageFileManager {

    public static final String TAG = "ImageFileManager";

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final ImageFileManager ourInstance = new ImageFileManager();
    /**
     * Folders whose name equals this value, ignoring case, are left out of the pre-R folder list.
     */
    private static final String JALVENIA_FOLDER = "kkmompage";

    public static ImageFileManager getInstance() {
        return ourInstance;
    }

    private ImageFileManager() {
    }

    /**
     * Returns the second-to-last path segment, the parent directory name:
     * "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera". Paths with fewer than two segments,
     * and a null path whose NullPointerException is swallowed, give an empty string.
     */
    private String getFolderNameFromPath(String path) {
        String foldername = "";
        try {
            String[] paths = path.split("\\/");
            if (paths.length >= 2) {
                foldername = paths[paths.length - 2];
            }
        } catch (Exception e) {
        }
        Log.e(TAG, "folderName=" + foldername);
        return foldername;
    }

    /**
     * Throws when the path holds no '/', since lastIndexOf then returns -1.
     */
    public String getFolderPathFromImagePath(String imagePath) {
        return imagePath.substring(0, imagePath.lastIndexOf('/'));
    }

    public ArrayList<GalleryItemInfo> getImageListQ(String path) {
        ArrayList<GalleryItemInfo> result = new ArrayList<>();

        Log.e(TAG, "getImageList 쿼리전");
        Log.e(TAG, "folderPath = " + path);
        String[] data = new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};

        // LIKE with path + "/%" matches files at any depth below the folder; rows come back newest
        // DATE_TAKEN first.
        Cursor cursor = MyApp.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, data,
                MediaStore.MediaColumns.DATA + " LIKE ? ",
                new String[]{path + "/%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        Log.e(TAG, "getImageList 쿼리후");
        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            Log.e(TAG, "imagePath = " + imagePath);

            // skip images inside nested sub folders
            String nestedFolderPath = imagePath.substring(path.length()+1);
            // After dropping the folder prefix and its slash, any remaining '/' means a deeper
            // level: for path "/a/B", "/a/B/C/x.jpg" leaves "C/x.jpg" and is skipped, while
            // "/a/B/x.jpg" leaves "x.jpg" and is kept.
            if (nestedFolderPath.indexOf("/") >= 0) {
                continue;
            }
            String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));

            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            String thumbnailPath = thumbnailFromImageId(imageId);
            // With no thumbnail path, the full image path serves as the thumbnail.
            if (thumbnailPath == null) {
                thumbnailPath = imagePath;
            }
            GalleryItemInfo itemInfo = new GalleryItemInfo.Builder()
                    .setDisplayName(displayName)
                    .setImagePath(imagePath)
                    .setThumbnailPath(thumbnailPath)
                    .setFolder(false)
                    .build();
            result.add(itemInfo);
        }
        cursor.close();
        return result;
    }

    /**
     * Lists the images of one bucket as content URIs built from each row's _ID, newest
     * DATE_MODIFIED first; the URI string fills both image and thumbnail path, and a null cursor
     * yields an empty list.
     */
    public ArrayList<GalleryItemInfo> getImageListR(String id) {
        ArrayList<GalleryItemInfo> result = new ArrayList<>();
        Log.e(TAG, "getImageList 쿼리전");
        Log.e(TAG, "bucketId = " + id);

        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] selectionArgs = {id};

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME};

        String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";

        // Display images in descending order based on when they were modified.
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

        Cursor cursor = MyApp.getContext().getContentResolver().query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
        Log.e(TAG, "getImageList 쿼리후");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // Appending the id gives the per-item URI, e.g. id 42 turns the external images
                // URI into the same URI ending in "/42".
                Uri itemImageUri = Uri.withAppendedPath(collection, "" + imageId);
                String imagePath = itemImageUri.toString();
                Log.e(TAG, "getImageListR: " + imagePath);
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));

                GalleryItemInfo itemInfo = new GalleryItemInfo.Builder()
                        .setDisplayName(displayName)
                        .setImagePath(imagePath)
                        .setThumbnailPath(imagePath)
                        .setFolder(false)
                        .build();
                result.add(itemInfo);
            }
            cursor.close();
        } else {
            Log.e(TAG, "Cursor is null, no images found.");
        }
        return result;
    }

    public ArrayList<GalleryItemInfo> getImageFolderList() {
        // R and later use bucket ids and content URIs; earlier levels read file paths from the
        // DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getImageFolderListR();
        } else {
            return getImageFolderListQ();
        }
    }

    private ArrayList<GalleryItemInfo> getImageFolderListR() {
        ArrayList<GalleryItemInfo> result = new ArrayList<>();
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String [] projection = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN
        };
        String selection = null;
        String[] selectionArgs = null;

        // Newest-first order matters: the first row seen for a bucket becomes its representative
        // image and supplies its timestamp.
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor cursor = MyApp.getContext().getContentResolver().query(
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
        if (cursor != null) {

            // one entry per bucket, represented by its newest image
            HashMap<String, GalleryItemInfo> map = new HashMap<>();
            while (cursor.moveToNext()) {
                 long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                 String name = cursor.getString(cursor.getColumnIndexOrThrow
                            (MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                 long timeStamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                 Uri itemImageUri = ContentUris.withAppendedId(collection, imageId);
                // A new bucket starts at count one and later rows of the same bucket only add one,
                // so a bucket with three images ends with fileCount 3.
                if (!map.containsKey(bucketId)) {
                    GalleryItemInfo itemInfo = new GalleryItemInfo.Builder()
                            .setDisplayName(name)
                            .setImagePath(itemImageUri.toString())
                            .setThumbnailPath(itemImageUri.toString())
                            .setFolder(true)
                            .setFolderBucketId(bucketId)
                            .build();
                    itemInfo.increaseFileCount();
                    // DATE_TAKEN of the newest row; later rows of the bucket leave it unchanged.
                    itemInfo.setTimeStamp(timeStamp);
                    map.put(bucketId, itemInfo);
                } else {
                    GalleryItemInfo itemInfo = map.get(bucketId);
                    itemInfo.increaseFileCount();
                }
            }
            // HashMap values have no set order, so the newest-first order of the query is not kept
            // in the result.
            result.addAll(map.values());
            cursor.close();
        }

        return result;
    }

    /**
     * Groups pre-R rows by parent directory; folders appear in the order of their newest image,
     * since rows come newest first and a folder is appended when first seen.
     */
    private ArrayList<GalleryItemInfo> getImageFolderListQ() {
        ArrayList<GalleryItemInfo> list = new ArrayList<>();

        String[] data = new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        Cursor folderCursor = MyApp.getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, data, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        while (folderCursor.moveToNext()) {
            String representativeImage = folderCursor.getString(folderCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String displayName = getFolderNameFromPath(representativeImage);
            Log.e(TAG, "imagePAth = " + representativeImage);
            String imageId = folderCursor.getString(folderCursor.getColumnIndex(MediaStore.Images.Media._ID));

            // Rows whose path yields no folder name are dropped rather than grouped.
            if (TextUtils.isEmpty(displayName)) {
                Log.d(TAG, "foldername is empty");
                continue;
            }

            if (displayName.equalsIgnoreCase(JALVENIA_FOLDER)) {
                Log.d(TAG, "foldername is jalvenia folder");
                continue;
            }

            GalleryItemInfo itemInfo = null;
            // A linear search per row compares parent directories ignoring case, so "/x/Pics" and
            // "/x/pics" merge into one entry; the cost grows with rows times folders.
            for (GalleryItemInfo info : list ) {
                if (info.getFolderPath().equalsIgnoreCase(getFolderPathFromImagePath(representativeImage))) {
                    itemInfo = info;
                    break;
                }
            }

            if (itemInfo == null) {
                String rep_thumbnail = thumbnailFromImageId(imageId);
                if (rep_thumbnail == null) {
                    rep_thumbnail = representativeImage;
                }
                itemInfo = new GalleryItemInfo.Builder()
                        .setDisplayName(displayName)
                        .setImagePath(representativeImage)
                        .setThumbnailPath(rep_thumbnail)
                        .setFolder(true)
                        .build();
                itemInfo.increaseFileCount();
                list.add(itemInfo);
            } else {
                itemInfo.increaseFileCount();
            }
        }
        folderCursor.close();
        return list;
    }

    public String thumbnailFromImageId(String imageId) {
        return null;
    }
}
