/*
 * Static bitmap and file helpers: byte copy, downscaling to a longest-side limit, full-resolution
 * decode, JPEG saving, EXIF orientation lookup and rotation. The methods share no state and don't
 * call one another. getPhotoOrientationDegree returns degrees in the form rotateBitmap accepts,
 * and resizeBitmapImage and saveImageToFile take Bitmaps such as those loadBitmapFromFile returns.
 */
package com.jalvenia.work.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JalveniaImageHelper {
    /**
     * Copies raw bytes in 1 KB chunks until read reports end of stream with -1; an existing
     * destination file is overwritten.
     */
    public static void copyFile(File sf, File df) throws IOException {
        InputStream in = new FileInputStream(sf);
        OutputStream out = new FileOutputStream(df);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    public static Bitmap resizeBitmapImage(Bitmap source, int maxResolution) {
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;

        // The longer side is capped at maxResolution and the other side scaled by the same rate,
        // truncated: 4000x3000 with 3600 gives rate 0.9 and 3600x2700. Square images take the
        // height branch, and images already within the limit keep their size, so nothing is
        // enlarged.
        if (width > height) {
            if (maxResolution < width) {
                rate = (float) maxResolution / (float) width;
                newHeight = (int) (height * rate);
                newWidth = maxResolution;
            }
        } else {
            if (maxResolution < height) {
                rate = (float) maxResolution / (float) height;
                newWidth = (int) (width * rate);
                newHeight = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    public static Bitmap loadBitmapFromFile(Context context, String file_path) {
        Bitmap loadedBitmap = null;
        if (file_path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 1 decodes at full resolution; decodeFile returns null when the file
            // can't be decoded.
            options.inSampleSize = 1;

            loadedBitmap = BitmapFactory.decodeFile(file_path, options);
        }
        return loadedBitmap;
    }

    public static File saveImageToFile(Bitmap bitmap, String filePath, int quality) {
        OutputStream out = null;
        File newFile = new File(filePath);

        try {
            // Creates missing parent directories first; a bare file name has a null parent, which
            // throws inside the try and is swallowed.
            newFile.getParentFile().mkdirs();
            newFile.createNewFile();

            out = new FileOutputStream(newFile);
            // Quality uses the 0 to 100 scale of Bitmap.compress. Any failure is swallowed and the
            // File is still returned, so the return value alone doesn't show whether writing
            // succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        return newFile;
    }

    public static synchronized int getPhotoOrientationDegree(String imagePath) {
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(imagePath);
        } catch (Exception e) {
        }

        int exifDegree = 0;
        if (exif != null) {
            // A missing tag reads as -1; it and every value not listed below, including mirrored
            // orientations, give 0 degrees. If the file can't be opened, exif stays null and the
            // result is also 0.
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    exifDegree = 90;
                    break;
                } case ExifInterface.ORIENTATION_ROTATE_180: {
                    exifDegree = 180;
                    break;
                } case ExifInterface.ORIENTATION_ROTATE_270: {
                    exifDegree = 270;
                    break;
                }
            }
        }
        return exifDegree;
    }

    public static synchronized Bitmap rotateBitmap(Bitmap src, int degree) {
        // Degree 0 returns src as it is, even when src is null; a null src with any other degree
        // returns null.
        if (degree != 0) {
            if (src != null) {
                Matrix matrix = new Matrix();
                // Rotates about the centre; createBitmap with this matrix sizes the result to the
                // rotated bounds, so 4000x3000 at 90 degrees becomes 3000x4000.
                matrix.setRotate(degree, src.getWidth() / 2f, src.getHeight() / 2f);

                try {
                    // If building the rotated bitmap throws, the exception is swallowed and the
                    // unrotated source is returned.
                    Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                    if (src != result) {
                        src = result;
                    }
                } catch (Exception e) {
                }
            } else {
                return null;
            }
        }

        return src;
    }
}
