/*
 * Prepares a photo file for upload. It reads the image bounds, decodes at a power-of-two sample
 * size, scales the long side down to MAX_SIDE and rotates by the EXIF orientation. The result is
 * written as a JPEG into a compress folder under the app cache. Files that cannot be read or
 * decoded raise IOException, while unreadable EXIF data only means no rotation.
 */
package com.torvevo.zhuzhou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.torvevo.zhuzhou.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：长边不超过MAX_SIDE，按拍摄方向摆正，存为JPEG。
 */
public class PictureUtil {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * @return 压缩后文件的路径（在应用缓存目录下）
     */
    public static String compressImage(String path) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode reads width and height without allocating pixels; a non-image
        // leaves them non-positive.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        // The sample keeps doubling while one more halving would still leave the long side at
        // least MAX_SIDE. For 4000 px: 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 < 1280
        // stops, so about 2000 px is decoded.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options so inJustDecodeBounds is off for the real decode.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + path);
        }
        // Sampling only gets within a factor of two, so an exact scale finishes it: 2000 px gives
        // 0.64 and 1280 px. Images already at or under MAX_SIDE are not scaled.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        int degree = readDegree(path);
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        if (!matrix.isIdentity()) {
            Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the source itself, so the source is recycled only when a new
            // bitmap was made.
            if (out != bitmap) {
                bitmap.recycle();
                bitmap = out;
            }
        }
        File dir = new File(App.getInstance().getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } finally {
            // Closing and recycling run even when compress throws, so the bitmap memory is freed
            // either way.
            fos.close();
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; mirrored and all other orientations fall
            // through to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
