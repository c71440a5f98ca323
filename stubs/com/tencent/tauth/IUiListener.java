/* Stand-in for the QQ SDK's result listener: told when a QQ login, profile request or share completes, fails or is cancelled. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
