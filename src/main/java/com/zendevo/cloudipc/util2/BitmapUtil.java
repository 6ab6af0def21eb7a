/*
 * Decodes images from a byte array or a file at a caller-chosen downsampling factor, and writes a
 * bitmap to a JPEG file, reporting success as a boolean.
 */
package com.zendevo.cloudipc.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class BitmapUtil {
    public static Bitmap decodeSampledBytes(byte[] b, int length, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds only fills the image dimensions into options
        // without allocating pixels; the second pass then decodes for real, where inSampleSize 4
        // yields a quarter of the width and height, one sixteenth of the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(b, 0, length, options);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        //大图片会抛出OOM
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, length, options);
        return bitmap;
    }

    public static Bitmap decodeSampledFile(String pathName, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        //大图片会抛出OOM
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String picPath) {

        // Quality 100 is the highest JPEG setting; try-with-resources closes the stream, and a
        // path that cannot be opened, a failed compress or any exception all give false.
        try (FileOutputStream fos = new FileOutputStream(picPath)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return true;
            }
        } catch (FileNotFoundException e) {

        } catch (Exception e) {

        }
        return false;
    }


}
