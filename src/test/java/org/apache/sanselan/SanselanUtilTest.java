/*
 * Writes a JPEG whose EXIF uses Motorola byte order, with orientation, width and length tags in
 * the root and EXIF directories. It then copies that EXIF onto a second JPEG through
 * SanselanUtil.copyExifData, reads the result back and checks that each replaced value landed
 * under its own tag.
 */
package org.apache.sanselan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The EXIF copy of the photo upload (NetworkManager.uploadPhoto), with a camera's big-endian EXIF. */
@RunWith(RobolectricTestRunner.class)
public class SanselanUtilTest {
    /**
     * Builds a one-value LONG field whose raw bytes are encoded in the given byte order, so the
     * stored data matches the big-endian order of the set it is added to.
     */
    private static TiffOutputField field(TagInfo tag, int byteOrder, int value) throws Exception {
        return new TiffOutputField(tag, TiffOutputField.FIELD_TYPE_LONG, 1, TiffOutputField.FIELD_TYPE_LONG.writeData(new int[]{value}, byteOrder));
    }

    private static int value(TiffImageMetadata exif, TagInfo tag) throws Exception {
        return exif.findField(tag).getIntValue();
    }

    @Test
    public void newSizeAndOrientationAreWrittenInTheSourcesByteOrderUnderTheirOwnTags() throws Exception {
        File dir = Files.createTempDirectory("exif").toFile();
        File photo = new File(dir, "photo.jpg");
        File upload = new File(dir, "upload.jpg");
        // Pixel contents do not matter. The photo is 8 by 6 and the upload 6 by 8, the same shape
        // turned a quarter turn, as EXIF orientation 6 asks for.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ImageIO.write(new BufferedImage(6, 8, BufferedImage.TYPE_INT_RGB), "jpg", upload);
        TiffOutputSet camera = new TiffOutputSet(TiffConstants.BYTE_ORDER_MOTOROLA);
        // The order is read back from the set, so every field below is encoded in the same
        // big-endian order as the set.
        int order = camera.byteOrder;
        camera.getOrCreateRootDirectory().add(new TiffOutputField(TiffConstants.TIFF_TAG_ORIENTATION, TiffOutputField.FIELD_TYPE_SHORT, 1,
                TiffOutputField.FIELD_TYPE_SHORT.writeData(new int[]{6}, order)));
        camera.getOrCreateRootDirectory().add(field(TiffConstants.TIFF_TAG_IMAGE_WIDTH, order, 4000));
        camera.getOrCreateExifDirectory().add(field(TiffConstants.EXIF_TAG_EXIF_IMAGE_WIDTH, order, 4000));
        camera.getOrCreateExifDirectory().add(field(TiffConstants.EXIF_TAG_EXIF_IMAGE_LENGTH, order, 3000));
        File source = new File(dir, "source.jpg");
        try (OutputStream out = new FileOutputStream(source)) {
            // Writes the photo plus the camera EXIF, without re-encoding the image, into source,
            // which is the EXIF donor for the copy.
            new ExifRewriter().updateExifMetadataLossless(photo, out, camera);
        }

        // Orientation 1 with width 3000 and length 4000 describes the camera's 4000 by 3000 shot
        // at orientation 6 once turned upright. The asserts below trace each value to its tag.
        assertTrue(SanselanUtil.copyExifData(source, upload, null, 1, 3000, 4000));

        TiffImageMetadata copied = ((JpegImageMetadata) Sanselan.getMetadata(upload)).getExif();
        assertEquals(1, value(copied, TiffConstants.TIFF_TAG_ORIENTATION));
        assertEquals(3000, value(copied, TiffConstants.TIFF_TAG_IMAGE_WIDTH));
        // Width is checked in both the root and the EXIF directory because the source held it in
        // both. Only the EXIF length is checked because the root had no length tag.
        assertEquals(3000, value(copied, TiffConstants.EXIF_TAG_EXIF_IMAGE_WIDTH));
        assertEquals(4000, value(copied, TiffConstants.EXIF_TAG_EXIF_IMAGE_LENGTH));
    }
}
