/*
 * Presents a title-less dialog built from the mydialog_avatar layout, holding three rows. A click
 * on any row goes to the MyDialogListener supplied at construction, which tells the rows apart by
 * view id. onCreate inflates the layout, sets it as content, and only then runs xUtils injection
 * to bind the row fields and the click handler.
 */
package com.torvevo.zhuzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.torvevo.zhuzhou.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 自定义个人中心底部选择方式
 */
@ContentView(R.layout.mydialog_avatar)
public class MyChangeAvatarDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private MyDialogListener listener;
    @ViewInject(R.id.mydialog_takepic)
    private LinearLayout mydialog_takepic;
    @ViewInject(R.id.mydialog_choosepic)
    private LinearLayout mydialog_choosepic;
    @ViewInject(R.id.mydialog_cancletext)
    private LinearLayout mydialog_cancletext;
    private int type;

    /**
     * This constructor sets neither context nor listener, so onCreate would inflate with a null
     * context and clicks would have no listener.
     */
    public MyChangeAvatarDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The only constructor that sets the fields onCreate and onClick depend on.
     */
    public MyChangeAvatarDialog(Context context, int theme,
                                MyDialogListener listener, int type) {
        this(context,theme);
        this.context=context;
        this.type=type;
        this.listener=listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view=View.inflate(context, R.layout.mydialog_avatar, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // Injection runs after setContentView on the inflated view, which attaches the
        // onAvatarClick handler to the three row ids.
        x.view().inject(this, view);
    }

    @Event(value = {R.id.mydialog_takepic, R.id.mydialog_choosepic, R.id.mydialog_cancletext}, type = View.OnClickListener.class)
    private void onAvatarClick(View view0) {
        onClick(view0);
    }

    public interface MyDialogListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Requires a non-null listener, or the click throws.
        listener.onClick(v);
    }
}
