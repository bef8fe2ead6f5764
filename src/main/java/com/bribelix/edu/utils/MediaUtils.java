/*
 * Static helpers for photos: read the EXIF rotation, decode a Uri into a bitmap, rotate it
 * upright, shrink it to fit a box, and encode it as JPEG Base64 text. On missing or unreadable
 * input, each helper returns 0, null or "" instead of throwing.
 */
package com.bribelix.edu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

// 图片处理函数：角度、读取、旋转、缩放、转Base64
public class MediaUtils {
    //读取相片的旋转角度
    public static int getBitmapDegree(String path) {
        try {
            // Only the three pure rotations are mapped; mirrored and other orientations fall to 0
            // and are treated as upright.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A file that cannot be read or has no EXIF data counts as 0 degrees.
            return 0;
        }
    }

    //从Uri读取位图
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null when the content is not a decodable image, and that null
            // is passed through to the caller.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    //按角度旋转位图
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (bm == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree turn swaps width and height in the new bitmap, and the true flag asks
        // for filtered (smoothed) pixels.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    //按比例缩小位图（SF：等比缩放），宽高不超过最大值，不放大
    public static Bitmap zoomImage(Bitmap bm, String mode, double maxWidth, double maxHeight) {
        if (bm == null) return null;
        // The smaller ratio decides the scale. For example, 4000x3000 fitted into 1280x1280 gives
        // min(0.32, 0.4267) = 0.32, which yields 1280x960. A scale of 1 or more returns the input
        // bitmap itself, not a copy.
        double scale = Math.min(maxWidth / bm.getWidth(), maxHeight / bm.getHeight());
        if (scale >= 1) return bm;
        Matrix matrix = new Matrix();
        matrix.postScale((float) scale, (float) scale);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    //位图转Base64字符串
    public static String bitmapToBase64(Bitmap bm) {
        if (bm == null) return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The bitmap is saved as JPEG at quality 80, and Base64.DEFAULT wraps the output text with
        // line breaks.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }
}
