/*
 * Checks that JalveniaImageUriHelper.getImageInputStream returns a decodable stream for a file URI
 * and null for a content URI whose image cannot be decoded.
 */
package com.jalvenia.work.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.jalvenia.work.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The stream that the photo upload (NetworkManager.uploadPhotoR) sends for an image URI. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JalveniaImageUriHelperTest {
    @Test
    public void fileUriIsSentAsAJpegAndAnUndecodableImageGivesNoStream() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.register();
        Uri photo = media.addImage("Camera", "photo.jpg", 1_000L, Color.RED);
        File file = new File((String) media.row(photo)[1]);

        // A file URI of the stored photo must yield a stream that decodes to the 40 by 30 image
        // the fake provider stores.
        try (InputStream in = JalveniaImageUriHelper.getImageInputStream(Uri.fromFile(file).toString())) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertEquals(40, sent.getWidth());
            assertEquals(30, sent.getHeight());
        }

        // After the row is retyped as PNG and the file is replaced with three bytes, the content
        // URI must give null rather than a stream.
        media.row(photo)[8] = "image/png";
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertNull(JalveniaImageUriHelper.getImageInputStream(photo.toString()));
    }
}
