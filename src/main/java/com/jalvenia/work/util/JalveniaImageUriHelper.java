/*
 * Turns images named by URI strings into bitmaps, sizes and streams. getImageInputStream is the
 * main path. It checks the MIME type and the orientation-corrected bounds from getImageSize, and
 * hands back the provider's own stream when a JPEG already fits Const.MAX_LONG_SIDE. Otherwise it
 * decodes the whole image with loadBitmapFromFile, shrinks it with resizeBitmapImage, turns it
 * upright with getOrientationDegree and rotateBitmap, and writes it through saveImageToFile to one
 * fixed file in the app's files directory. All provider access goes through the application
 * context from MyApp.
 */
package com.jalvenia.work.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JalveniaImageUriHelper {
    public final static String TAG = "JalveniaImageUriHelper";


    /**
     * Overwrites dst with the bytes of src through a 1 KB buffer. read returns -1 at end of
     * stream, which ends the loop, and both streams are closed even if a read or write throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    // 이미지 사이즈를 축소시킨다.
    // maxResolution : 긴 변의 최대 길이
    public static Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = width;
        int newHeight = height;
        // The longer side is scaled down to maxResolution and the other side keeps the ratio. For
        // example, 4000x3000 with 1920 gives 1920 by 3000*0.48 = 1440. A square image takes the
        // else branch, and an image already within the limit is passed to createScaledBitmap at
        // its own size.
        if(width>height)
        {
            if(maxResolution<width)
            {

                newHeight =(int)(height * ((float)maxResolution/width));
                newWidth =maxResolution;
            }
        }else
        {
            if(maxResolution<height)
            {
                newWidth =(int)(width * ((float)maxResolution/height));
                newHeight =maxResolution;
            }
        }
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /**
     * The string is parsed as a URI and opened through the content resolver rather than as a plain
     * file path. inSampleSize 1 decodes at full size. A null path, a failed open or an undecodable
     * stream each give null.
     */
    public static Bitmap loadBitmapFromFile(String imagePath) {
        Bitmap loadBitmap = null;

        if (imagePath != null) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            ContentResolver resolver = MyApp.getContext().getContentResolver();
            try (InputStream in = resolver.openInputStream(Uri.parse(imagePath)))
            {
                loadBitmap = BitmapFactory.decodeStream(in, null, options);
            }
            catch (IOException e)
            {
            }
        }
        return loadBitmap;
    }

    /**
     * Quality that getImageInputStream passes when it re-encodes an image.
     */
    public static final int JPG_QUALITY = 80;  // 저장시 적용될 품질 (100최고점, quality가 0일경우 최저품질0)
    /**
     * Creates the parent folders and the file, then writes the bitmap as JPEG at the given quality
     * (0 to 100). On any failure, including a path with no parent folder, the file is deleted but
     * the same File object is still returned. Callers therefore find out only when they open it,
     * as getImageInputStream does.
     */
    public static File saveImageToFile(Bitmap bitmapImage, String filePath, int quality) {

        File file = new File(filePath);
        OutputStream out = null;
        try
        {
            // 폴더 생성
            File parentDir = file.getParentFile();
            parentDir.mkdirs();

            // 파일 생성
            file.createNewFile();

            out = new FileOutputStream(file);
            // A failed write leaves no file, so the caller cannot read a truncated image.
            if (!bitmapImage.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                file.delete();
            }
        }
        catch (Exception e )
        {
            file.delete();
        }
        finally
        {
            // Closing in finally covers both the success path and the failure path.
            try
            {
                if ( out != null )
                {
                    out.close();
                }
            }
            catch ( Exception err )
            {
            }
        }
        return file;
    }

    // 이미지의 방향정보를 구함(사진을 찍었을때 모바일폰의 위치에 따라 이미지를 보정해야함으로 시계방향으로 얼마나 회전해야 하는지 구함)
    public static int getOrientationDegree(String imagePath)
    {
        Uri uri = Uri.parse(imagePath);
        return getOrientationDegree(uri);
    }

    /**
     * Reads the MediaStore orientation column of the first row the provider returns, in degrees
     * clockwise, or 0 when there is no row or no such column.
     */
    public static int getOrientationDegree(Uri uri)
    {
        String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor cursor = MyApp.getContext().getContentResolver().query(uri, projection, null, null, null);
        int columnIndex = 0;
        int orientationDegrees = 0;
        // A file URI or another provider may give no cursor, or one without the orientation column.
        if (cursor != null && cursor.moveToFirst()) {
            columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            if (columnIndex >= 0) {
                orientationDegrees = cursor.getInt(columnIndex);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return orientationDegrees;
    }

    // 이미지를 회전시킨다
    public static synchronized Bitmap rotateBitmap(Bitmap bitmap, int rotation)
    {
        // A zero rotation returns the input before the null check, so null with 0 also yields
        // null.
        if(rotation==0) return bitmap;
        if (bitmap == null) return null;

        Matrix matrix = new Matrix();
        // createBitmap fits its output to the rotated bounds, so a 90 or 270 degree turn swaps the
        // sides: 400x300 becomes 300x400.
        matrix.setRotate(rotation, bitmap.getWidth() / 2F, bitmap.getHeight() / 2F);

        // If creating the rotated bitmap throws, the unrotated input is returned instead.
        try
        {
            final Bitmap convertedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            if (bitmap != convertedBitmap)
            {
                bitmap = convertedBitmap;
            }
        } catch (Exception ex)
        {
        }

        return bitmap;
    }

    /**
     * Decodes only the bounds (inJustDecodeBounds), so no pixels are allocated. Width and height
     * are swapped when the stored orientation is a quarter turn: 90 gives 90/90 % 2 = 1 and 270
     * gives 3 % 2 = 1, while 0 and 180 give 0.
     */
    public static Point getImageSize(Uri uri)
    {
        Point imageSize = new Point(0, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = MyApp.getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageSize.y = options.outHeight;
        imageSize.x = options.outWidth;

        int orientationDegrees = getOrientationDegree(uri);

        if ((orientationDegrees/90)%2==1) {
            int tmp = imageSize.x;
            imageSize.x = imageSize.y;
            imageSize.y = tmp;
        }


        return imageSize;
    }

    /**
     * Returns an open stream that the caller must close, or null when the image cannot be opened,
     * decoded or re-saved.
     */
    public static InputStream getImageInputStream(String imagePath) {
        String type = MyApp.getContext().getContentResolver().getType(Uri.parse(imagePath));
        InputStream rstStream = null;
        try {
            rstStream = MyApp.getContext().getContentResolver().openInputStream(Uri.parse(imagePath));
            rstStream.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Point imageSize = JalveniaImageUriHelper.getImageSize(Uri.parse(imagePath));
        // Only a JPEG whose corrected sides both fit the limit skips re-encoding. Any other type,
        // or a larger JPEG, is rebuilt below.
        if(imageSize.x <= Const.MAX_LONG_SIDE && imageSize.y <= Const.MAX_LONG_SIDE && "image/jpeg".equals(type)) {
            return rstStream;
        }
        try {
            rstStream.close();
        } catch (IOException e) {
        }

        // Every call writes to the same tempphoto.jpg, replacing what an earlier call wrote.
        String fileSavePath = MyApp.getContext().getFilesDir() + "/" + "tempphoto.jpg";
        Bitmap bitmap = JalveniaImageUriHelper.loadBitmapFromFile(imagePath);
        Bitmap newBitmap = null;
        if (bitmap == null) {
            return null;
        }

        // 이미지를 긴 변 기준으로 축소
        newBitmap = JalveniaImageUriHelper.resizeBitmapImage(bitmap, Const.MAX_LONG_SIDE);

        // 이미지의 회전정보 탐색(사진을 찍었을 때 모바일폰의 위치에 따라 이미지를 보정해야함으로 시계방향으로 얼마나 회전해야 하는지 구함)
        int orientation = getOrientationDegree(imagePath);
        // Rotation runs after resizing, so the smaller bitmap is the one that gets turned.
        if(orientation != 0) {
            newBitmap = JalveniaImageUriHelper.rotateBitmap(newBitmap, orientation);
        }

        // 파일로 저장
        File newFile = JalveniaImageUriHelper.saveImageToFile(newBitmap, fileSavePath, JPG_QUALITY);

        try {
            // If saveImageToFile deleted the file after a failure, opening it fails here and null
            // is returned.
            rstStream = new FileInputStream(newFile);
        } catch (FileNotFoundException e) {
            return null;
        }

        return rstStream;
    }
}
