// Stand-in for the QQ SDK's IUiListener: the callback the app hands to Tencent for login/share answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
