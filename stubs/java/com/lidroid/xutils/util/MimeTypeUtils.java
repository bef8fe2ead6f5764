// Stand-in for xUtils' MimeTypeUtils: looks the file extension of a path up in
// android.webkit.MimeTypeMap. Answers null when there is no extension or it is unknown
// (webPage then falls back to "*/*").
package com.lidroid.xutils.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public final class MimeTypeUtils {
    private MimeTypeUtils() {
    }

    public static String getMimeType(String path) {
        if (path == null) return null;
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) return null;
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
