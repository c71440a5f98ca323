/*
 * Shows one collection: reads its id, type, count id and title from the launching intent, puts a
 * VideoEssFragment for it into the fragment container, and fetches the column's name, description
 * and image over the network. The fragment reports the number of episodes back through an
 * OnTotalListener, which fills the total label. init must run before getColumnInfo, because the
 * request uses the id that init reads.
 */
package com.torvevo.zhuzhou.ui.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.video.fragment.VideoEssFragment;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_audio_essence)
public class TvAudioEssActivity extends BaseActivity implements ImageLoaderInterface {
    public static final String EXTRA_COUNTID = "countID";
    private int id; //合辑的id
    private int type; //合辑的类型（是电视还是电台）
    private int countId; //合辑点击量的Id
    private Intent intent; //启动activity的intent

    @ViewInject(R.id.ess_title)
    private TextView col_title;// 标题
    @ViewInject(R.id.ess_intro)
    private TextView col_des;// 简介
    @ViewInject(R.id.total)
    private TextView total;//合辑共几期
    @ViewInject(R.id.title)
    private TextView title;//进入时候的标题
    @ViewInject(R.id.img)
    private ImageView img;//合辑的图片


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        //合辑的内容
        getColumnInfo();
    }

    @Event(R.id.left_back)
    private void onClickBack(View v) {
        finish();
    }

    // 初始化视图
    private void init() {
        intent = getIntent();
        // Missing extras fall back to defaults: type 1, while id and countId fall back to 0.
        type = intent.getIntExtra("type", 1);
        id = intent.getIntExtra("id", 0);
        // getIntent() returns the same intent stored in the field just above.
        countId = getIntent().getIntExtra(EXTRA_COUNTID, 0); //合辑点击量的Id
        title.setText(intent.getStringExtra("title"));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment, not this activity, loads the episode list; this activity learns only the
        // count, through the listener set below.
        VideoEssFragment fragment = VideoEssFragment.newInstance(id, 0, countId, type, false);
        fragment.setOnTotalListener(new VideoEssFragment.OnTotalListener() {
            @Override
            public void onTotal(int ess_total) {
                // For example, ess_total 12 shows "共12期".
                total.setText("共" + ess_total + "期");
            }
        });
        ft.replace(R.id.fragment_container, fragment);
        // commitAllowingStateLoss does not throw if the state is already saved, but the replace can
        // then be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    // 获取栏目信息
    private void getColumnInfo() {
        Api.getColumnByColumnId(id, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A parse failure is caught below and only printed, and a null column is
                    // skipped, so in both cases the header text and image stay unset.
                    Column column = JsonParser.getColumnByColumnId(result);
                    if (column != null) {
                        col_title.setText(column.getName());
                        col_des.setText(column.getDescrition());
                        imageLoader.displayImage(column.getColumn_img(), img, options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network errors, cancellation and completion are ignored, so a failed request simply
            // leaves the header empty while the fragment still shows the episodes.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
