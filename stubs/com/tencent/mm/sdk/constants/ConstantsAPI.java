/* Stand-in for the WeChat SDK's command types, returned by BaseReq/BaseResp.getType(). */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
