/*
 * Implements the Tencent request-listener callbacks by logging alone: a completed request logs its
 * JSON response, and every failure callback logs the exception's text under the same tag. No state
 * is kept, and nothing is rethrown, retried or passed on, so a subclass must override a method to
 * act on its outcome.
 */
package com.bribelix.edu.callback;

import android.util.Log;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiListener implements IRequestListener {


    @Override
    public void onComplete(JSONObject response) {
        Log.e("QQ登陆:::",response.toString());
    }

    @Override
    public void onIOException(IOException e) {

        Log.e("QQ登陆:::",e.toString());
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        Log.e("QQ登陆:::",e.toString());
    }

    @Override
    public void onJSONException(JSONException e) {
        Log.e("QQ登陆:::",e.toString());
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException e) {
        Log.e("QQ登陆:::",e.toString());
    }

    @Override
    public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
        Log.e("QQ登陆:::",e.toString());
    }

    @Override
    public void onHttpStatusException(HttpUtils.HttpStatusException e) {
        Log.e("QQ登陆:::",e.toString());
    }

    /**
     * Catch-all for failures that have no dedicated callback; like the others, it only logs.
     */
    @Override
    public void onUnknowException(Exception e) {
        Log.e("QQ登陆:::",e.toString());
    }
}
