// Stand-in for RongCloud's RongCallCommon: the enums the call callbacks pass around.
package io.rong.calllib;

public final class RongCallCommon {
    private RongCallCommon() {
    }

    public enum CallMediaType {
        AUDIO,
        VIDEO
    }

    public enum CallDisconnectedReason {
        CANCEL,
        REJECT,
        HANGUP,
        NO_RESPONSE,
        NETWORK_ERROR,
        REMOTE_CANCEL,
        REMOTE_REJECT,
        REMOTE_HANGUP,
        REMOTE_NO_RESPONSE
    }

    public enum CallErrorCode {
        NETWORK_UNAVAILABLE,
        REMOTE_UNAVAILABLE,
        UNKNOWN
    }
}
