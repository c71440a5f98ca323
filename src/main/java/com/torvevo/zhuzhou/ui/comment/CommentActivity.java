/*
 * Hosts a CommentFragment chosen from the intent extras and copies the comment total the fragment
 * reports into the title. Report mode builds the fragment from the report id. Otherwise a
 * serialized Content is required, and the screen closes without one. When there is saved state it
 * returns early, so no second fragment is added over the one the fragment manager restores.
 */
package com.torvevo.zhuzhou.ui.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Full-screen comment list. With "isBaoliao" it lists the comments of the report "baoliao_id"
 * (MMSApi.getComments through CommentFragment's baoliao mode); otherwise those of the Content
 * passed as "content".
 */
@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {

    public static final String EXTRA_IS_BAOLIAO = "isBaoliao";
    public static final String EXTRA_BAOLIAO_ID = "baoliao_id";
    public static final String EXTRA_CONTENT = "content";

    @ViewInject(R.id.comment_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        CommentFragment fragment;
        if (getIntent().getBooleanExtra(EXTRA_IS_BAOLIAO, false)) {
            // A missing report id falls back to 0.
            fragment = CommentFragment.newBaoInstance(getIntent().getIntExtra(EXTRA_BAOLIAO_ID, 0));
            fragment.setIsBaoliao(true);
        } else {
            Content content = (Content) getIntent().getSerializableExtra(EXTRA_CONTENT);
            // Without a Content there is nothing to list, so the activity ends before any fragment
            // is attached.
            if (content == null) {
                finish();
                return;
            }
            fragment = CommentFragment.newInstance(content);
        }
        fragment.setOnCommentTotalListener(new CommentFragment.OnCommentTotalListener() {
            @Override
            public void onCommentTotal(int total) {
                // A total of 0 or less shows the bare title. For example, a total of 12 shows
                // 评论(12).
                title.setText(total > 0 ? "评论(" + total + ")" : "评论");
            }
        });
        // commitAllowingStateLoss lets the transaction go ahead even if the activity's state was
        // already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.comment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Event(R.id.btn_back)
    private void onClickBack(View view) {
        finish();
    }
}
