/*
 * Checks what ImageFileManager reads from the fake MediaStore: the folder list groups images by
 * bucket and gives each folder its image count and its newest image as representative, while a
 * bucket's image list comes back newest first.
 */
package com.jalvenia.work.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;

import com.jalvenia.work.MediaStoreProvider;
import com.jalvenia.work.jalvenia.gallery.GalleryItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageFileManagerTest {

    @Test
    public void foldersGroupByBucketWithTheirCountAndNewestImage() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.register();
        media.addImage("Camera", "a.jpg", 1000L, Color.RED);
        // The timestamps differ from the insertion order so that sorting is actually tested; b,
        // added second, is the newest in Camera at 3000.
        Uri newest = media.addImage("Camera", "b.jpg", 3000L, Color.BLUE);
        media.addImage("Camera", "c.jpg", 2000L, Color.GREEN);
        Uri only = media.addImage("Download", "d.jpg", 4000L, Color.GRAY);

        // The folders are keyed by name because their order is not checked.
        Map<String, GalleryItemInfo> folders = new HashMap<>();
        for (GalleryItemInfo folder : ImageFileManager.getInstance().getImageFolderList()) {
            assertTrue(folder.isFolder());
            folders.put(folder.getDisplayName(), folder);
        }

        assertEquals(2, folders.size());
        assertEquals(3, folders.get("Camera").getFileCount());
        assertEquals(newest.toString(), folders.get("Camera").getRepresentativeImagePath());
        assertEquals(3000L, folders.get("Camera").getTimeStamp());
        assertEquals(1, folders.get("Download").getFileCount());
        assertEquals(only.toString(), folders.get("Download").getRepresentativeImagePath());

        ArrayList<GalleryItemInfo> camera = ImageFileManager.getInstance().getImageListR(folders.get("Camera").getFolderBucketId());
        assertEquals(3, camera.size());
        // Sorting 3000, 2000 and 1000 from newest gives b, c, a.
        assertEquals("b.jpg", camera.get(0).getDisplayName());
        assertEquals("c.jpg", camera.get(1).getDisplayName());
        assertEquals("a.jpg", camera.get(2).getDisplayName());
    }
}
