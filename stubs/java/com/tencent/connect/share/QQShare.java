// Stand-in for the QQ SDK's QQShare: the Bundle keys the app fills for Tencent.shareToQQ.
// Key types as the app uses them: KEY_TYPE and EXT_INT hold ints, the others Strings.
package com.tencent.connect.share;

public final class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "share_type";
    public static final String SHARE_TO_QQ_TITLE = "share_title";
    public static final String SHARE_TO_QQ_SUMMARY = "share_summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "share_target_url";
    public static final String SHARE_TO_QQ_IMAGE_URL = "share_image_url";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "share_image_local_url";
    public static final String SHARE_TO_QQ_APP_NAME = "share_app_name";
    public static final String SHARE_TO_QQ_EXT_STR = "share_ext_str";
    public static final String SHARE_TO_QQ_EXT_INT = "share_ext_int";

    private QQShare() {
    }
}
