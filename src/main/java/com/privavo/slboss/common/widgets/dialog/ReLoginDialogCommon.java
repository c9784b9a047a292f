/*
 * Shows the re-login prompt: a two-button dialog inflated from relogin_dialog_common, whose taps
 * go to this class's own DialogClick interface. Construction inflates the layout, fixes the window
 * width and binds both buttons to onClick. Callers then chain setTitle, setMessage and
 * setDialogClick before showing it. Nothing responds to taps until a callback is set, and closing
 * the dialog is left to that callback.
 */
package com.privavo.slboss.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.utils.DipToPx;

/**
 * description：重新登录共用dialog
 */

public class ReLoginDialogCommon extends Dialog implements View.OnClickListener {

    private TextView title;//标题
    private  TextView message;//内容
    private  TextView positiveButton;//确定
    private  TextView negativeButton;//取消
    private final View line;//横线
    /** click */
    private DialogClick dialogClick;


    /**设置按钮点击文字及点击监听*/
    public ReLoginDialogCommon setDialogClick(String okButton, String cancelButton, DialogClick click) {
        // Button texts are always replaced here, whatever their value. Passing a null callback
        // makes both buttons inert.
        positiveButton.setText(okButton);
        negativeButton.setText(cancelButton);
        dialogClick = click;
        return this;
    }

    public ReLoginDialogCommon(Context context) {
        super(context,R.style.Dialog);
        setContentView(R.layout.relogin_dialog_common);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Reads the static App.displayWidth field directly and subtracts a 60dp margin in pixels.
        // For example, a 720px width with a 120px margin leaves 600px.
        layoutParams.width = App.displayWidth - DipToPx.dip2px(getContext(), 60);
        getWindow().setAttributes(layoutParams);

        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        // The negative button id here is negative_cancel, and onClick must match it exactly or
        // cancel taps fall through the switch.
        negativeButton = (TextView) findViewById(R.id.negative_cancel);
        positiveButton = (TextView) findViewById(R.id.positive_ok);
        line = findViewById(R.id.line);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /** 设置标题 */
    public ReLoginDialogCommon setTitle(String content){
        // An empty or null title is ignored, so the layout's own visibility and text remain.
        if (!TextUtils.isEmpty(content)) {
            title.setText(content);
            title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /** 设置内容 */
    public ReLoginDialogCommon setMessage(String content){
        // The divider line is shown only together with a non-empty message.
        if (!TextUtils.isEmpty(content)) {
            message.setText(content);
            line.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Taps before setDialogClick are dropped. Otherwise the callback gets this dialog so it
        // can dismiss or reuse it.
        if (dialogClick != null) {
            switch (v.getId()) {
                case R.id.positive_ok:
                    dialogClick.okClick(ReLoginDialogCommon.this);
                    break;
                case R.id.negative_cancel:
                    dialogClick.cancelClick(ReLoginDialogCommon.this);
                    break;
            }
        }
    }

    /**对话框点击事件实现*/
    public static interface DialogClick {
        void okClick(ReLoginDialogCommon dialog);
        void cancelClick(ReLoginDialogCommon dialog);
    }
}
