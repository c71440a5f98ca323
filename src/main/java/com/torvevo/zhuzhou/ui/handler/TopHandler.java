/*
 * Applies the same once-per-item like flow to a Content, keyed by Content.toTop. exist only
 * queries TopDao. handleTop checks the same record and calls back false without a request when the
 * item was already liked; otherwise it posts the like by content type and id. The record is saved
 * only when JsonParser reports success, and any failure toasts and calls back false.
 */
package com.torvevo.zhuzhou.ui.handler;

import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Top;
import com.torvevo.zhuzhou.db.TopDao;
import com.torvevo.zhuzhou.ui.base.CallbackInterface;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

/**
 * 稿件点赞帮助类：每条稿件只能赞一次，赞过的记在本地。
 */
public class TopHandler {

    /**
     * 本机是否已赞过该稿件。
     */
    public static boolean exist(Content content) throws DbException {
        // Keyed the same way as handleTop, so the two agree on what counts as liked.
        return new TopDao().exist(content.toTop());
    }

    /**
     * Description:点赞。已赞过时提示并回调false；否则提交，成功后记录并回调true。
     */
    public static void handleTop(Content content, final CallbackInterface callback) {
        final Top top = content.toTop();
        final TopDao topDao = new TopDao();
        if (topDao.exist(top)) {
            ToastUtils.showToast("您已经赞过了");
            if (callback != null) {
                // Already-liked is reported as false, the same value a failed request gives, so
                // the callback can't tell the two apart.
                callback.onComplete(false);
            }
            return;
        }
        Api.addTopDataByContent(top.getContentType(), top.getContentId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                boolean success = JsonParser.isSuccess(result);
                if (success) {
                    // Saved only after the server reports success, using the same Top that was
                    // checked.
                    topDao.save(top);
                } else {
                    ToastUtils.showToast("点赞失败");
                }
                if (callback != null) {
                    callback.onComplete(success);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("点赞失败");
                if (callback != null) {
                    callback.onComplete(false);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
