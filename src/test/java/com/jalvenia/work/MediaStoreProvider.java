/*
 * Keeps each image as an Object[] row in the order of COLUMNS, with its id equal to its 1-based
 * position in rows. row(uri) maps a content URI back to that row, and query, getType and openFile
 * resolve through it. query treats a URI ending in digits as a single-row lookup and any other URI
 * as a collection scan, which may be narrowed by bucket and sorted. insert and addImage both
 * append, so ids stay dense, while delete and update change nothing.
 */
package com.jalvenia.work;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Test helper playing the phone's MediaStore (authority "media"): image rows backed by real JPEG
 * files, queried by bucket or by id, and rows that the app inserts (downloads) with files it writes.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * The order fixes each value's index in a row: _data at 1 for openFile, bucket_id at 3 for
     * bucket selection, mime_type at 8 for getType and collection at 9 for collection scans.
     */
    public static final String[] COLUMNS = {"_id", "_data", "_display_name", "bucket_id", "bucket_display_name",
            "datetaken", "date_modified", "orientation", "mime_type", "collection"};
    /**
     * Public so tests can inspect the rows; the row at index i has id i+1.
     */
    public final List<Object[]> rows = new ArrayList<>();

    /**
     * Registers under the authority that MediaStore URIs use, so the app's resolver calls for
     * images reach this provider.
     */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Adds a real JPEG of the given colour in the given bucket; returns its content URI. */
    public Uri addImage(String bucket, String name, long dateTaken, int colour) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media/" + bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The id is taken from the size before appending: the first image gets 1 and the third
        // gets 3, matching row()'s index of id-1.
        long id = rows.size() + 1;
        // bucket_id is the bucket name's hashCode as a string, which is the value a bucket
        // selection argument must carry. date_modified is dateTaken/1000, so 1000 gives 1.
        rows.add(new Object[]{id, file.getPath(), name, String.valueOf(bucket.hashCode()), bucket, dateTaken, dateTaken / 1000, 0, "image/jpeg", "images"});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public Object[] row(Uri uri) {
        long id = ContentUris.parseId(uri);
        // Ids outside 1..size, such as 0 or a negative id, give null.
        return id > 0 && id <= rows.size() ? rows.get((int) id - 1) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        List<Object[]> found = new ArrayList<>();
        // A numeric last segment, as in .../images/media/3, means one row. Otherwise the row's
        // collection must be one of the path segments, such as "images". Any selection narrows the
        // result to rows whose bucket_id equals args[0]; the selection text itself is not read.
        String last = uri.getLastPathSegment();
        for (Object[] row : rows) {
            boolean match = last.matches("\\d+") ? row == row(uri)
                    : uri.getPathSegments().contains(row[9]) && (selection == null || row[3].equals(args[0]));
            if (match) {
                found.add(row);
            }
        }
        if (sortOrder != null) {
            // Only the first word of the sort order is read; for example, "datetaken DESC" gives
            // index 5. Rows are ordered largest first, and the column must hold numbers.
            int sortColumn = indexOf(sortOrder.split(" ")[0]);
            found.sort(Comparator.comparingLong((Object[] row) -> ((Number) row[sortColumn]).longValue()).reversed());
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Projection columns are copied in the caller's order; an unknown column throws
                // from indexOf.
                values[i] = row[indexOf(columns[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int indexOf(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        throw new IllegalArgumentException(column);
    }

    @Override
    public String getType(Uri uri) {
        Object[] row = row(uri);
        // Gives null for an id with no row.
        return row == null ? null : (String) row[8];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserted rows have an empty bucket and zero dates. The file itself comes into being only
        // when the app opens this URI for writing.
        long id = rows.size() + 1;
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media/inserted/" + id);
        file.getParentFile().mkdirs();
        // The collection is the URI's second path segment: "images" for .../external/images/media.
        String collection = uri.getPathSegments().get(1);
        rows.add(new Object[]{id, file.getPath(), name, "", "", 0L, 0L, 0, values.getAsString(MediaStore.MediaColumns.MIME_TYPE), collection});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] row = row(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode string decides access: "r" reads, and "w" creates and truncates the file.
        return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Reports zero rows, and rows stays as it is.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
