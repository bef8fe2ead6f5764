// Stand-in for the QQ SDK's Tencent entry point: no QQ app or QQ server is here, so
// login() and shareToQQ() reach nothing and only log. The QQ answer comes back through
// onActivityResultData(): with resultCode == Activity.RESULT_OK the result Intent must carry
// a String extra "key_response" (EXTRA_RESPONSE) holding JSON text such as
// {"openid":"...","access_token":"...","expires_in":"..."}; it is handed to
// listener.onComplete as an org.json.JSONObject. Any other resultCode calls onCancel().
// A missing or unreadable answer on RESULT_OK is reported through onError(UiError).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String EXTRA_RESPONSE = "key_response";
    private static final String TAG = "Tencent";

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "login(" + appId + ", " + scope + "): no QQ app here, nothing sent");
    }

    public void logout(Context context) {
        accessToken = null;
        expiresIn = null;
        openId = null;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ(" + appId + ", " + params + "): no QQ app here, nothing sent");
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) return false;
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        String text = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (text == null) {
            listener.onError(new UiError(-1, "no response", "result Intent has no " + EXTRA_RESPONSE));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(text));
        } catch (JSONException e) {
            listener.onError(new UiError(-2, "bad response", e.getMessage()));
        }
        return true;
    }
}
