/*
 * Copies EXIF fields from one JPEG to another, optionally replacing width, height and orientation
 * values along the way. copyExifData loads both files' metadata as output sets through
 * getSanselanOutputSet. It merges each source directory into the matching target directory from
 * getOrCreateExifDirectory, then rewrites the target losslessly into a .tmp file beside it. It
 * returns false on a byte-order mismatch or on a read, write or I/O exception.
 */
package org.apache.sanselan;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.sanselan.common.BinaryConstants;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * SanselanUtil
 * <p/>
 * Copy (rewrite) exif data from one image to another
 */
public class SanselanUtil {

    /**
     * Passing -1 for orientation, width and height means no value is replaced; fields are only
     * copied or excluded.
     */
    public static boolean copyExifData(File srcImage, File targetFile, List<TagInfo> excludeTags) {
        return copyExifData(srcImage, targetFile, excludeTags, -1, -1, -1);
    }

    public static boolean copyExifData(File srcImage, File targetFile, List<TagInfo> excludeTags, int orientation, int width, int height) {
        File outPutFile = null;
        BufferedOutputStream bos = null;

        try {
            // Output goes to a sibling file, for example photo.jpg.tmp for photo.jpg, so the
            // target stays intact while ExifRewriter reads it as input.
            String outputFileAbsPath = targetFile.getAbsolutePath() + ".tmp";
            outPutFile = new File(outputFileAbsPath);

            // The source falls back to Intel order when it has no EXIF. The target set is then
            // built in the source's order, so a target without EXIF matches it.
            TiffOutputSet srcOutputSet = getSanselanOutputSet(srcImage, BinaryConstants.BYTE_ORDER_INTEL);
            TiffOutputSet destOutputSet = getSanselanOutputSet(targetFile, srcOutputSet.byteOrder);

            // Copied fields keep their raw bytes in the source's order, so a target in the other
            // order stops the copy before anything is written.
            if (srcOutputSet.byteOrder != destOutputSet.byteOrder)
                return false;

            // Makes sure the target has an EXIF directory even when the source supplies none.
            destOutputSet.getOrCreateExifDirectory();

            List<TiffOutputDirectory> dirs = srcOutputSet.getDirectories();
            for (int dirIdx = 0; dirIdx < dirs.size(); dirIdx++) {
                TiffOutputDirectory tiffOutputDirectory = dirs.get(dirIdx);
                // Directories are matched by type; null means adding a new directory failed, and
                // that source directory's fields are skipped.
                TiffOutputDirectory targetFileDirectory = getOrCreateExifDirectory(destOutputSet, tiffOutputDirectory);
                if (targetFileDirectory == null)
                    continue;

                Log.d("directory description ", tiffOutputDirectory.description());
                List<TiffOutputField> fields = tiffOutputDirectory.getFields();
                for (int fieldIdx = 0; fieldIdx < fields.size(); fieldIdx++) {
                    TiffOutputField field = fields.get(fieldIdx);
                    Log.d("taginfo name", field.tagInfo.name);
                    // Replacement values are encoded in the output set's byte order and keep the
                    // tag they replace.
                    if ((field.tagInfo.name.equalsIgnoreCase("Image Width") || field.tagInfo.name.equalsIgnoreCase("Exif Image Width")) && width != -1) {
                        byte[] fieldValueBytes = TiffOutputField.FIELD_TYPE_LONG.writeData(new int[]{width}, destOutputSet.byteOrder);
                        field = new TiffOutputField(field.tagInfo, TiffOutputField.FIELD_TYPE_LONG, 1, fieldValueBytes);
                    }
                    // The EXIF height tag is named Exif Image Length, so both spellings are
                    // matched.
                    if ((field.tagInfo.name.equalsIgnoreCase("Image Height") || field.tagInfo.name.equalsIgnoreCase("Exif Image Length")) && height != -1) {
                        byte[] fieldValueBytes = TiffOutputField.FIELD_TYPE_LONG.writeData(new int[]{height}, destOutputSet.byteOrder);
                        field = new TiffOutputField(field.tagInfo, TiffOutputField.FIELD_TYPE_LONG, 1, fieldValueBytes);
                    }
                    // Unlike width and height, this replacement uses the fixed orientation tag
                    // constant and the SHORT type.
                    if (field.tagInfo.name.equalsIgnoreCase("Orientation") && orientation != -1) {
                        byte[] fieldValueBytes = TiffOutputField.FIELD_TYPE_SHORT.writeData(new int[]{orientation}, destOutputSet.byteOrder);
                        field = new TiffOutputField(TiffOutputField.EXIF_TAG_ORIENTATION, TiffOutputField.FIELD_TYPE_SHORT, 1, fieldValueBytes);
                    }

                    // Replacement happens before this check, so an excluded tag is dropped even
                    // when a new value was given. Removing first in both branches leaves at most
                    // one field per tag in the target.
                    if (excludeTags != null && excludeTags.contains(field.tagInfo)) {
                        targetFileDirectory.removeField(field.tagInfo);
                    } else {
                        targetFileDirectory.removeField(field.tagInfo);
                        targetFileDirectory.add(field);
                    }
                }
            }

            // Opened only after every field is merged, so a failure earlier leaves no temporary
            // file behind.
            bos = new BufferedOutputStream(new FileOutputStream(outPutFile));

            new ExifRewriter().updateExifMetadataLossless(targetFile, bos, destOutputSet);
            // Closed here so the data is flushed before the rename; setting it to null stops the
            // finally block from closing it again.
            bos.close();
            bos = null;

            // Deleting the target first frees its name, and the rename is attempted only when that
            // delete succeeds.
            if (targetFile.delete()) {
                outPutFile.renameTo(targetFile);
            }

            return true;

        } catch (ImageReadException ire) {
            ire.printStackTrace();
            return false;
        } catch (ImageWriteException iwe) {
            iwe.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ioe) {
            }

            // Runs on every path: after a successful rename the .tmp file is gone, otherwise any
            // leftover is deleted.
            if (outPutFile != null) {
                if (outPutFile.exists()) {
                    outPutFile.delete();
                }
            }
        }
    }

    /**
     * Returns the file's EXIF as an editable output set, or an empty set when the file has no JPEG
     * metadata or no EXIF.
     */
    private static TiffOutputSet getSanselanOutputSet(File file,
                                                      int defaultByteOrder) throws IOException, ImageReadException,
            ImageWriteException {
        TiffImageMetadata metadata = null;
        TiffOutputSet outputSet = null;
        final JpegImageMetadata jpegMetadata = (JpegImageMetadata) Sanselan
                .getMetadata(file);
        if (null != jpegMetadata) {
            // note that exif might be null if no Exif metadata is found.
            metadata = jpegMetadata.getExif();
            if (null != metadata) {
                // A TIFFImageMetadata object contains
                // EXIF metadata. We don't have to
                // do this, but if we do, we'll have
                // the chance to rewrite the Metadata.
                // from an metadata object.
                outputSet = metadata.getOutputSet();
            }
        }

        if (outputSet == null) {
            // Uses the file's own byte order when EXIF was read but yielded no output set;
            // otherwise it uses the supplied default.
            outputSet = new TiffOutputSet((metadata != null) ? metadata.contents.header.byteOrder : defaultByteOrder);
        }

        return outputSet;
    }

    /**
     * Finds the directory in outputSet whose type matches input and adds an empty one if none
     * exists; returns null when the set rejects the addition.
     */
    private static TiffOutputDirectory getOrCreateExifDirectory(
            TiffOutputSet outputSet, TiffOutputDirectory input) {
        TiffOutputDirectory directory = outputSet.findDirectory(input.type);
        if (directory != null) {
            return directory;
        }

        directory = new TiffOutputDirectory(input.type);
        try {
            outputSet.addDirectory(directory);
        } catch (ImageWriteException e) {
            return null;
        }
        return directory;
    }
}
