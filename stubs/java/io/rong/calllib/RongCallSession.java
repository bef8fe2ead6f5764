// Stand-in for RongCloud's RongCallSession: a plain record of one call (who, what media, and
// the start / active / end times in milliseconds, 0 when not reached) given to call callbacks.
package io.rong.calllib;

public class RongCallSession {
    private final String selfUserId;
    private final String targetId;
    private final RongCallCommon.CallMediaType mediaType;
    private final long startTime;
    private final long activeTime;
    private final long endTime;

    public RongCallSession(String selfUserId, String targetId, RongCallCommon.CallMediaType mediaType,
                           long startTime, long activeTime, long endTime) {
        this.selfUserId = selfUserId;
        this.targetId = targetId;
        this.mediaType = mediaType;
        this.startTime = startTime;
        this.activeTime = activeTime;
        this.endTime = endTime;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "RongCallSession{self=" + selfUserId + ", target=" + targetId + ", mediaType=" + mediaType
                + ", start=" + startTime + ", active=" + activeTime + ", end=" + endTime + "}";
    }
}
