// Stand-in for RongCloud's one-to-one call screen: no call device is here, so nothing connects
// by itself; the call callbacks below are driven from outside (tests) and do the plain thing:
// a disconnect or an error ends the screen. onCreate reads the "targetId" and "mediaType"
// extras that RongCallKit.startSingleCall puts in the Intent.
package io.rong.callkit;

import android.os.Bundle;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.util.HashMap;

public class SingleCallActivity extends AppCompatActivity {
    protected String targetId;
    protected RongCallKit.CallMediaType mediaType = RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = getIntent().getStringExtra(RongCallKit.EXTRA_TARGET_ID);
        String type = getIntent().getStringExtra(RongCallKit.EXTRA_MEDIA_TYPE);
        if (RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO.name().equals(type)) {
            mediaType = RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO;
        }
        if (targetId != null) setTitle(targetId);
    }

    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
    }

    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
    }

    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        finish();
    }

    public void onRemoteUserRinging(String userId) {
    }

    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
    }

    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
    }

    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
    }

    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
    }

    public void onError(RongCallCommon.CallErrorCode errorCode) {
        finish();
    }

    public void onRemoteCameraDisabled(String userId, boolean muted) {
    }

    public void onRemoteMicrophoneDisabled(String userId, boolean muted) {
    }

    public void onNetworkReceiveLost(String userId, int lossRate) {
    }

    public void onNetworkSendLost(int lossRate, int delay) {
    }

    public void onFirstRemoteVideoFrame(String userId, int height, int width) {
    }

    public void onAudioLevelSend(String level) {
    }

    public void onAudioLevelReceive(HashMap<String, String> audioLevels) {
    }

    public void onRemoteUserPublishVideoStream(String userId, String streamId, String tag, SurfaceView video) {
    }

    public void onRemoteUserUnpublishVideoStream(String userId, String streamId, String tag) {
    }
}
