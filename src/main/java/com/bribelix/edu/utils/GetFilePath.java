/*
 * Turns a Uri into a readable local file path. A file: Uri returns its own path. A content: Uri
 * first tries the provider's DATA column. Failing that, its content is copied into the cache
 * directory under the provider's display name, or the Uri's last path segment, and the copy's path
 * is returned. A null Uri, any other scheme, or a failed copy gives null.
 */
package com.bribelix.edu.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// 由Uri取得文件路径
public class GetFilePath {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (!"content".equalsIgnoreCase(uri.getScheme())) return null;
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A query that throws is only logged, and the code then falls through to the copy
            // step.
            if (cursor != null && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (i >= 0 && cursor.getString(i) != null) return cursor.getString(i);
                i = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (i >= 0) name = cursor.getString(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        //没有文件路径时复制到缓存目录
        if (name == null) name = uri.getLastPathSegment();
        // Only the text after the last '/' is kept, so "docs/photo.jpg" becomes
        // cacheDir/photo.jpg, and a later Uri with the same name overwrites that copy.
        File file = new File(context.getCacheDir(), sysFuncs.GetFileNameWithSuffix(name));
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            OutputStream os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) os.write(buf, 0, len);
            os.close();
            is.close();
            return file.getPath();
        } catch (Exception e) {
            // Any failure while opening or copying the stream gives null instead of a path.
            return null;
        }
    }
}
