/*
 * Stand-in for the WeChat SDK factory; its IWXAPI plays the WeChat client. sendReq answers as WeChat would, by
 * starting the app's <package>.wxapi.WXEntryActivity with the response in the Intent extras (read back by
 * handleIntent): a sign-in gets the code named by the system property zhuzhou.wx.code (default "wx-code-0001";
 * empty: sign-in denied) and the request's state; a share of a message succeeds. The client counts as installed
 * unless the system property zhuzhou.wx.installed is "false".
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /** The last request that the stand-in client received, for checks. */
    public static BaseReq lastSent;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return !"false".equals(System.getProperty("zhuzhou.wx.installed"));
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastSent = req;
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = System.getProperty("zhuzhou.wx.code", "wx-code-0001");
                auth.state = ((SendAuth.Req) req).state;
                if (TextUtils.isEmpty(auth.code)) {
                    auth.code = null;
                    auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                }
                resp = auth;
            } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null
                    && ((SendMessageToWX.Req) req).message.mediaObject != null) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("wx_resp_type")) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("wx_resp_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
