/*
 * Static helpers shared across screens, none of which keep state. They check the network and the
 * camera, detect tablets by physical screen size, and match a URL against systemURL. They also
 * show a simple OK dialog, launch the installer for a downloaded APK through FileProvider, and
 * split file names at the last '/' and the last '.'.
 */
package com.bribelix.edu.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bribelix.edu.R;

import java.io.File;

// 系统公用函数
public class sysFuncs {
    //检查网络是否连接
    public static boolean checkNetworkLinked(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //是否平板（屏幕对角线不小于7英寸）
    public static boolean isPad(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        // Inches are pixels divided by dpi on each axis. For example, 1200x1920 at 240 dpi gives 5
        // by 8 inches, and sqrt(89) ≈ 9.43, which counts as a tablet. getRealMetrics includes the
        // system bars.
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(x * x + y * y) >= 7.0;
    }

    //是否本系统网页（协议、主机、端口与systemURL相同）
    public static boolean isSystemPage(Context context, String url) {
        Uri target = Uri.parse(url);
        Uri system = Uri.parse(context.getString(R.string.systemURL));
        return system.getScheme() != null && system.getScheme().equalsIgnoreCase(target.getScheme())
                && system.getHost() != null && system.getHost().equalsIgnoreCase(target.getHost())
                && system.getPort() == target.getPort();
    }

    //显示提示对话框
    public static void showDialog(Context context, String info) {
        new AlertDialog.Builder(context).setMessage(info).setPositiveButton("确定", null).show();
    }

    //安装下载的APK
    public static void installApk(Context context, String path) {
        // getUriForFile throws IllegalArgumentException when the path lies outside the roots
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(context, "com.bribelix.edu.fileProvider2", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri, and NEW_TASK lets a context that
        // is not an Activity start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //带扩展名的文件名称
    public static String GetFileNameWithSuffix(String path) {
        if (path == null) return "";
        // When there is no '/', lastIndexOf returns -1 and substring(0) keeps the whole string;
        // "a/b/c.tar.gz" gives "c.tar.gz".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    //不带扩展名的文件名称
    public static String GetFileName(String name) {
        String fileName = GetFileNameWithSuffix(name);
        int dot = fileName.lastIndexOf('.');
        // Cuts at the last dot only: "c.tar.gz" gives "c.tar", ".bashrc" gives "", and "readme"
        // stays "readme".
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    //扩展名（不带点），没有时为空
    public static String GetFileSuffix(String path) {
        String fileName = GetFileNameWithSuffix(path);
        int dot = fileName.lastIndexOf('.');
        // "c.tar.gz" gives "gz", and a name without a dot gives "".
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    //相机是否可用
    public static boolean isCameraCanUse() {
        try {
            // Camera.open returns null when there is no back-facing camera and throws when the
            // camera is busy or not permitted, and both cases give false. The camera is released
            // at once so other code can open it.
            Camera camera = Camera.open();
            if (camera == null) return false;
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
