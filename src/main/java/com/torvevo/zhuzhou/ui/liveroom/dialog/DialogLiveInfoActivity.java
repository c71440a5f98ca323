/*
 * Shows the text from the launching Intent's "info" extra in a dialog-styled activity that ignores
 * touches outside its window and closes from its close icon.
 */
package com.torvevo.zhuzhou.ui.liveroom.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dialog_liveroom_info_show)
public class DialogLiveInfoActivity extends Activity {

    @ViewInject(R.id.iv_live_room_info_jianjie_close)
    private ImageView ivLiveInfoClose;
    @ViewInject(R.id.tv_live_room_info_jianjie)
    private TextView tvLiveInfo;
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is built with the dialog
        // style.
        setTheme(R.style.shakeDialogStyle);
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the click handler; tvLiveInfo stays null until this runs,
        // so the text is set only afterwards.
        x.view().inject(this);
        setFinishOnTouchOutside(false);
        info = getIntent().getStringExtra("info");
        if (!TextUtils.isEmpty(info)) {
            tvLiveInfo.setText(info);
        }
    }

    @Event(value = {R.id.iv_live_room_info_jianjie_close}, type = View.OnClickListener.class)
    private void onClick(View v) {
        this.finish();
    }

}
