// Stand-in for RongCloud's RongCallKit: no call device is here. startSingleCall only opens the
// app's call screen with an Intent of action "com.bribelix.edu.intent.action.SINGLE_CALL"
// (mapped to callback.MyCallActivity in the manifest), limited to the app's own package, with
// String extras "targetId" and "mediaType" (the CallMediaType name, e.g. "CALL_MEDIA_TYPE_VIDEO").
package io.rong.callkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class RongCallKit {
    public static final String ACTION_SINGLE_CALL = "com.bribelix.edu.intent.action.SINGLE_CALL";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_MEDIA_TYPE = "mediaType";

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO,
        CALL_MEDIA_TYPE_VIDEO
    }

    private RongCallKit() {
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        if (context == null || targetId == null || targetId.isEmpty() || mediaType == null) {
            Log.w("RongCallKit", "startSingleCall: missing context, target or media type");
            return;
        }
        Intent intent = new Intent(ACTION_SINGLE_CALL);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType.name());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
