/*
 * Reads the target and mode from intent extras, caps the editor at MAX_LENGTH characters and keeps
 * a live counter. Unless emoji are allowed, it also rejects emoji-like input. Sending picks one of
 * three requests: MMSApi.saveComment for a report, the long Api.addCommentData form for a reply,
 * or its short form for a top-level comment. Every outcome, including an exception while building
 * the request, ends in onPublished. That method clears the in-flight flag, hides the progress
 * dialog, and either finishes with RESULT_OK or shows the server's message. Closing with unsent
 * text needs a second press within 2.8 seconds.
 */
package com.torvevo.zhuzhou.ui.comment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.ShakeChanceHandler;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Full-screen comment editor. Posts a comment on "content", or with "isAddComment" a reply
 * ("parentId", "type": 2 reply to a guest, 3 reply to a comment, "guestSpeechId"); with
 * "isBaoliao" a comment on the report "baoliao_id". Emoji input is allowed only when "emojo" is
 * true.
 */
@ContentView(R.layout.activity_comment_edit)
public class CommentEditTextActivity extends BaseActivity {

    /**
     * Enforced by the length filter and shown as the counter's denominator, e.g. 37/500.
     */
    public static final int MAX_LENGTH = 500;

    @ViewInject(R.id.comment_edit)
    private EditText edit;
    @ViewInject(R.id.comment_edit_title)
    private TextView title;
    @ViewInject(R.id.comment_edit_count)
    private TextView count;

    private Content content;
    private boolean isSupportEmojo;
    private boolean isAddComment;
    private String parentId;
    private int type;
    private int guestSpeechId;
    private boolean isBaoliao;
    private int baoliaoId;
    /**
     * Stops onClickSend from starting a second request while one is pending. Only onPublished
     * resets it.
     */
    private boolean isSending = false;
    /**
     * Time of the last discard warning in milliseconds. At 0, the first back press with text
     * always warns.
     */
    private long lastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (Content) getIntent().getSerializableExtra("content");
        isSupportEmojo = getIntent().getBooleanExtra("emojo", false);
        isAddComment = getIntent().getBooleanExtra("isAddComment", false);
        parentId = getIntent().getStringExtra("parentId");
        // Defaults to 1 when absent. Only the reply request sends it.
        type = getIntent().getIntExtra("type", 1);
        guestSpeechId = getIntent().getIntExtra("guestSpeechId", 0);
        isBaoliao = getIntent().getBooleanExtra("isBaoliao", false);
        baoliaoId = getIntent().getIntExtra("baoliao_id", 0);
        // A report comment needs no Content, so only the other modes require it. Every non-report
        // path, including contentCallBack, reads content.
        if (content == null && !isBaoliao) {
            showToast("没有可评论的内容");
            finish();
            return;
        }
        title.setText(isAddComment ? "回复" : "发表评论");
        if (isSupportEmojo) {
            // setFilters replaces the whole filter array, so the length filter is repeated in both
            // branches.
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        } else {
            edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH), emojiFilter});
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars of the raw text, including whitespace that sending later
                // trims.
                count.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        count.setText("0/" + MAX_LENGTH);
        edit.requestFocus();
    }

    /**
     * 不支持表情时过滤表情字符
     */
    private InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects the whole inserted chunk by returning an empty string as soon as one char is
            // a surrogate half or an OTHER_SYMBOL. Returning null keeps the input unchanged. A
            // paste of ordinary text with a single emoji therefore inserts nothing.
            for (int i = start; i < end; i++) {
                int charType = Character.getType(source.charAt(i));
                if (charType == Character.SURROGATE || charType == Character.OTHER_SYMBOL) {
                    ToastUtils.showToast("暂不支持输入表情");
                    return "";
                }
            }
            return null;
        }
    };

    @Event(R.id.btn_back)
    private void onClickBack(View view) {
        // onClose returns true when it only warned. The screen finishes only when the editor is
        // empty or the press came within 2.8 s of the last warning.
        if (!onClose()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the activity open after a warning. Otherwise the default
        // handling closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && onClose()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @return true 不关闭，false 关闭
     */
    private boolean onClose() {
        // Example: with text present, a press at time t warns and sets lastTime to t. A press at
        // t+1000 returns false and closes, while one at t+3000 warns again.
        if (!TextUtils.isEmpty(edit.getText().toString()) && System.currentTimeMillis() - lastTime > 2800) {
            showToast("再按一次舍弃评论内容");
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Event(R.id.btn_send)
    private void onClickSend(View view) {
        // The trimmed text is what gets sent, so input that is only whitespace counts as empty.
        String comment = edit.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            showToast("请填写评论内容");
            return;
        }
        // Checked and set before the request starts, so a double tap sends once.
        if (isSending) {
            return;
        }
        isSending = true;
        showProgressDialog("正在发表评论...");
        // Any exception while building a request is reported as a failure, so isSending and the
        // dialog are reset.
        try {
            if (isBaoliao) {
                // The report path reads a boolean "success" field, while the Content path reads
                // "suc" equal to 1.
                MMSApi.saveComment(0, baoliaoId, comment, new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        boolean success = false;
                        try {
                            // An empty body, unparsable JSON or a missing field all count as
                            // failure.
                            success = !TextUtils.isEmpty(result) && new JSONObject(result).getBoolean("success");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onPublished(success, null);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onPublished(false, null);
                    }
                });
            } else if (isAddComment) {
                Api.addCommentData(content.getContentType(), content.getRealId(), content.getContentId(), comment,
                        content.getTitle(), "", content.getCode(), "", parentId, type, guestSpeechId, 0, "", "",
                        contentCallBack);
            } else {
                Api.addCommentData(content.getContentType(), content.getRealId(), content.getContentId(), comment,
                        content.getTitle(), "", content.getCode(), contentCallBack);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onPublished(false, null);
        }
    }

    /**
     * Shared by the reply and top-level requests. Only these two paths reach it, and both have a
     * non-null content.
     */
    private CallBack<String> contentCallBack = new CallBack<String>() {
        @Override
        public void onSuccess(String result) {
            boolean success = false;
            String msg = null;
            try {
                JSONObject json = new JSONObject(result);
                // Success needs "suc" to be exactly 1. If "suc" can't be read, msg stays null and
                // the generic failure text is shown.
                success = json.getInt("suc") == 1;
                msg = json.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPublished(success, msg);
            // 评论关联抽奖时获取抽奖机会
            if (success && content.getRelatedRaffleId() > 0) {
                // Runs after onPublished has already called finish(). The literal 6 and a null
                // callback are passed as they are.
                ShakeChanceHandler.getDrawRaffleChance(context, content.getRelatedRaffleId(), content.getRealId(), 6, null);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            onPublished(false, null);
        }
    };

    private void onPublished(boolean success, String msg) {
        // Reset first so that a failed send can be retried.
        isSending = false;
        dismissProgressDialog();
        if (success) {
            showToast("评论成功,审核通过后显示");
            edit.setText("");
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the editor and its text stay, so the user can send again.
            showToast(TextUtils.isEmpty(msg) ? "评论失败" : msg);
        }
    }
}
