// Stand-in for the QQ SDK's SLog logger: hands messages on to android.util.Log.
package com.tencent.open.log;

import android.util.Log;

public final class SLog {
    private SLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
