/*
 * A single-call screen that behaves like the Rong call kit's SingleCallActivity but also reports
 * finished calls to the app's server. A flag records whether the call ever connected; it is set
 * when the local side connects or when a remote user joins. On disconnect, if the flag is set, the
 * session's media type, both user ids and its start, end and active times are sent in one
 * asynchronous GET before the superclass handles the disconnect. Every other override only
 * delegates to the superclass.
 */
package com.bribelix.edu.callback;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;

import com.bribelix.edu.R;

import io.rong.callkit.SingleCallActivity;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyCallActivity extends SingleCallActivity {

    /**
     * Starts false and is never reset, so once a call connects, every later disconnect on this
     * activity instance is reported.
     */
    boolean callConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
        super.onCallOutgoing(callSession, localVideo);
    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
        callConnected = true;
        super.onCallConnected(callSession, localVideo);
    }

    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        Log.e("通话结束",callSession.toString());
        System.out.println("callSession.getSelfUserId() = " + callSession.getSelfUserId());
        // A call that ended before either callback set the flag sends no report.
        if(callConnected){
            // Session values are joined straight into the query: mediaType is the enum's string
            // form and the times are the raw getter results. For example, a session with start
            // 1000, end 61000 and active time 60000 adds startTime=1000&endTime=61000&time=60000.
            String url = getResources().getString(R.string.systemURL) + "/ajax/smsFunc.ashx?func=RongCallBack&mediaType="+callSession.getMediaType()+"&mUserId="+callSession.getSelfUserId()+"&yUserId="+callSession.getTargetId()+"&startTime="+callSession.getStartTime()+"&endTime="+callSession.getEndTime()+"&time="+callSession.getActiveTime();
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            // The request is queued, so the disconnect handling below runs without waiting for it;
            // its outcome is only logged.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("异常",e.toString());
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Logs OkHttp's summary of the response (code, message, URL) rather than the
                    // body, and closes the response to release its connection.
                    String string = response.toString();
                    response.close();
                    Log.e("成功数据",string);
                }
            });



        }
        // Runs whether or not a report was sent, and only after any report has been queued.
        super.onCallDisconnected(callSession, reason);

    }

    /**
     * This override and the ones that follow, except onRemoteUserJoined, add no behaviour and
     * forward each event to the superclass unchanged.
     */
    @Override
    public void onRemoteUserRinging(String userId) {
        super.onRemoteUserRinging(userId);
    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
        // A remote join also counts as connected, so the report is sent even if onCallConnected
        // never fired on this side.
        callConnected = true;
        super.onRemoteUserJoined(userId, mediaType, userType, remoteVideo);
    }

    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
        super.onRemoteUserInvited(userId, mediaType);

    }

    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
        super.onRemoteUserLeft(userId, reason);

    }

    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
        super.onMediaTypeChanged(userId, mediaType, video);

    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
        super.onError(errorCode);

    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean muted) {
        super.onRemoteCameraDisabled(userId, muted);

    }

    @Override
    public void onRemoteMicrophoneDisabled(String userId, boolean muted) {
        super.onRemoteMicrophoneDisabled(userId, muted);

    }

    @Override
    public void onNetworkReceiveLost(String userId, int lossRate) {
        super.onNetworkReceiveLost(userId, lossRate);

    }

    @Override
    public void onNetworkSendLost(int lossRate, int delay) {
        super.onNetworkSendLost(lossRate, delay);

    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int height, int width) {
        super.onFirstRemoteVideoFrame(userId, height, width);

    }

    @Override
    public void onAudioLevelSend(String level) {
        super.onAudioLevelSend(level);

    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> hashMap) {
        super.onAudioLevelReceive(hashMap);

    }

    @Override
    public void onRemoteUserPublishVideoStream(String userId, String streamId, String tag, SurfaceView video) {
        super.onRemoteUserPublishVideoStream(userId, streamId, tag, video);

    }

    @Override
    public void onRemoteUserUnpublishVideoStream(String userId, String streamId, String tag) {
        super.onRemoteUserUnpublishVideoStream(userId, streamId, tag);

    }
}
