/*
 * Asks the server for a shake-to-win raffle chance for the current user and reports the outcome.
 * With a callback, the caller gets (true, form) when the reply code is "1", and (false, 0) on any
 * other code, an error or a cancellation. Without a callback, only a successful reply has an
 * effect: it opens a dialog whose confirm button builds a lottery Content and opens it.
 */
package com.torvevo.zhuzhou.ui.handler;

import android.content.Context;
import android.text.TextUtils;

import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.base.CallbackInterface1;
import com.torvevo.zhuzhou.ui.dialog.ObtainRaffleDialog;

import org.xutils.common.Callback;

/**
 * 摇一摇摇奖机会帮助类
 */
public class ShakeChanceHandler {

    /**
     * Description:获取抽奖机会
     */
    public static void getDrawRaffleChance(final Context context,final int drawRaffleId, int contentId, int contentType,final CallbackInterface1 callback){
        try {
            Api.getDrawRaffleChance(drawRaffleId, contentId, contentType, User.getInstance().getUserId(), new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                     System.out.println("====code"+result);
                    final String code=JsonParser.getResultCode(result);
                    final String daffleForm=JsonParser.getResultDaffleForm(result);
                    // Only the exact string "1" counts as success; an empty or missing code takes
                    // the else branch.
                    if(!TextUtils.isEmpty(code)&&code.equals("1")){
                        if(callback!=null){
                            // The form field is parsed as an int, so it must hold digits; for
                            // example "2" gives 2.
                            callback.onComplete(true, Integer.parseInt(daffleForm));
                        }else{
                             OpenHandler.openObtainRaffleDialog(context, new ObtainRaffleDialog.OnClickPositiveListener() {
                                 
                                @Override
                                public void onClickPositive() {
                                    // Builds a lottery Content from the raffle id and the parsed
                                    // form, with lottery type 2, and hands it to OpenHandler.
                                    Content content = new Content();
                                    content.setRaffleForm(Integer.parseInt(daffleForm));
                                    content.setType(Content.Type.LOTTERY);
                                    content.setId(drawRaffleId);
                                    content.setLottery_type(2);
                                    OpenHandler.openContent(context, content);
                                }
                            });
                        }
                    }else{
                        if(callback!=null){
                            callback.onComplete(false, 0);
                        }
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors and cancellations are reported only to a callback; without one they
                    // pass silently.
                    if(callback!=null){
                        callback.onComplete(false, 0);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    if(callback!=null){
                        callback.onComplete(false, 0);
                    }
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    
  

}
