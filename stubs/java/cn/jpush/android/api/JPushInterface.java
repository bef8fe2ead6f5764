// Stand-in for the JPush SDK's JPushInterface: no push service is here, so the device never
// gets a registration id and getRegistrationID answers "".
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
