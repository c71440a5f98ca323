/*
 * Shows the three text-size choices as radio buttons, preselects the one matching the stored zoom,
 * and on a tap saves the new zoom through ConfigKeep, tells the listener and closes. The
 * constructor injects the views and reads the setting, so the dialog reflects the stored value
 * each time it is built.
 */
package com.torvevo.zhuzhou.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.common.ConfigKeep;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Bottom dialog for the article text size: 小 (90), 中 (100), 大 (110) percent text zoom. The
 * choice is stored with ConfigKeep and reported to the listener.
 */
public class TextSizeSetupDialog extends Dialog {

    public static final int TEXT_ZOOM_SMALL = 90;
    public static final int TEXT_ZOOM_NORMAL = 100;
    public static final int TEXT_ZOOM_LARGE = 110;

    @ViewInject(R.id.text_size_small)
    private RadioButton small;
    @ViewInject(R.id.text_size_normal)
    private RadioButton normal;
    @ViewInject(R.id.text_size_large)
    private RadioButton large;

    private onTextSizeSetupChangeListener listener;

    public TextSizeSetupDialog(Context context) {
        super(context, R.style.TextSizeDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_text_size_setup, null);
        setContentView(view);
        x.view().inject(this, view);
        setCanceledOnTouchOutside(true);
        // TEXT_ZOOM_NORMAL is passed in as the default; if the stored value is none of 90, 100 or
        // 110, no button is checked.
        int textZoom = ConfigKeep.getTextZoom(TEXT_ZOOM_NORMAL);
        small.setChecked(textZoom == TEXT_ZOOM_SMALL);
        normal.setChecked(textZoom == TEXT_ZOOM_NORMAL);
        large.setChecked(textZoom == TEXT_ZOOM_LARGE);
    }

    public void setOnTextSizeSetupChangeListener(onTextSizeSetupChangeListener listener) {
        this.listener = listener;
    }

    @Event({R.id.text_size_small, R.id.text_size_normal, R.id.text_size_large})
    private void onClickTextSize(View view) {
        // Starts at 100, so the normal button, and any other id routed here, maps to
        // TEXT_ZOOM_NORMAL.
        int textZoom = TEXT_ZOOM_NORMAL;
        if (view.getId() == R.id.text_size_small) {
            textZoom = TEXT_ZOOM_SMALL;
        } else if (view.getId() == R.id.text_size_large) {
            textZoom = TEXT_ZOOM_LARGE;
        }
        // Stored before the listener runs, so a listener that reads ConfigKeep already sees the
        // new value; with no listener set, the choice is still saved.
        ConfigKeep.setTextZoom(textZoom);
        if (listener != null) {
            listener.onTextSizeSetupChange(textZoom);
        }
        dismiss();
    }

    @Event(R.id.text_size_cancel)
    private void onClickCancel(View view) {
        // Cancel closes without saving or calling the listener.
        dismiss();
    }

    public interface onTextSizeSetupChangeListener {
        void onTextSizeSetupChange(int textZoom);
    }
}
