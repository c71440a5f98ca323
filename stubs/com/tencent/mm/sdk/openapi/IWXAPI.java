/* Stand-in for the WeChat SDK's API handle, made by WXAPIFactory. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Passes the response carried by an Intent to handler.onResp; false when the Intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
