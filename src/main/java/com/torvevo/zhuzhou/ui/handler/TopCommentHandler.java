/*
 * Turns a comment into a Top record keyed by its id and TYPE_COMMENT and checks TopDao for it.
 * Only if the record is absent does it send the like request. On server success it saves the
 * record and updates the comment's count from the reply or by one. Both success and error pass the
 * comment's current count to the callback. Cancellation and finish are ignored.
 */
package com.torvevo.zhuzhou.ui.handler;

import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.bean.Top;
import com.torvevo.zhuzhou.db.TopDao;
import com.torvevo.zhuzhou.ui.base.ZanCallbackInterface;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.xutils.common.Callback;

/**
 * 评论点赞帮助类：每条评论只能赞一次，赞过的以TYPE_COMMENT类型记在本地。
 */
public class TopCommentHandler {

    /**
     * 本地点赞记录中评论所用的类型（稿件类型都为正数）。
     */
    public static final int TYPE_COMMENT = -1;

    public static Top toTop(Comment comment) {
        Top top = new Top();
        // Numeric ids are used as they are. Any other id, such as "c12", becomes its String
        // hashCode, and a null id becomes the hash of "null".
        int id;
        try {
            id = Integer.parseInt(comment.getId());
        } catch (NumberFormatException e) {
            id = String.valueOf(comment.getId()).hashCode();
        }
        top.setContentId(id);
        top.setContentType(TYPE_COMMENT);
        return top;
    }

    /**
     * Description:评论点赞。
     *
     * @return true表示已经赞过（提示后不再提交，也不回调）；false表示已提交，结果由callback返回，
     * 成功时带上新的点赞数。
     */
    public static boolean handleTop(final Comment comment, final ZanCallbackInterface callback) {
        final Top top = toTop(comment);
        final TopDao topDao = new TopDao();
        if (topDao.exist(top)) {
            ToastUtils.showToast("您已经赞过了");
            return true;
        }
        Api.addTopDataComment(comment.getId(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                boolean success = JsonParser.isSuccess(result);
                if (success) {
                    // The record is written only after the server confirms, so a failed request
                    // can be tried again.
                    topDao.save(top);
                    // Example: a count of 7 becomes 8 when the reply has no data.topCount, and
                    // becomes 10 when topCount is 10.
                    comment.setTopCount(parseTopCount(result, comment.getTopCount() + 1));
                } else {
                    ToastUtils.showToast("点赞失败");
                }
                if (callback != null) {
                    // On failure the count passed is the unchanged one.
                    callback.onComplete(success, comment.getTopCount());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("点赞失败");
                if (callback != null) {
                    callback.onComplete(false, comment.getTopCount());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        return false;
    }

    /**
     * 服务端在data.topCount里返回最新点赞数时以它为准，否则为原数加一。
     */
    private static int parseTopCount(String result, int fallback) {
        try {
            JSONObject data = JsonParser.filterData(result);
            // A missing data object or any parse error also gives the fallback.
            return data != null ? data.getInt("topCount", fallback) : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }
}
