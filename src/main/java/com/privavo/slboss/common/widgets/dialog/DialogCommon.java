/*
 * Builds a two-button confirm dialog from the dialog_common layout and passes button taps to a
 * caller-supplied DialogClick. The constructor inflates the layout, sizes the window and wires
 * both buttons to onClick. The chained setters then fill the title, message and button labels
 * before show(). Taps do nothing until setDialogClick installs a callback, and the dialog never
 * dismisses itself, so that callback decides when it closes.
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
 * 控制器共用dialog
 */

public class DialogCommon extends Dialog implements View.OnClickListener {

    private TextView title;//标题
    private TextView message;//内容
    private TextView positiveButton;//确定
    private TextView negativeButton;//取消
    private final View line;//横线
    /**
     * click
     */
    private DialogClick dialogClick;

    /**
     * 设置标题
     */
    public DialogCommon setTitle(String content) {
        // Only non-empty text reveals the title; an empty or null string leaves it as the layout
        // declared it.
        if (!TextUtils.isEmpty(content)) {
            title.setText(content);
            title.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置内容
     */
    public DialogCommon setMessage(String content) {
        // Non-empty text reveals the message and the divider line together; an empty or null
        // string leaves both untouched.
        if (!TextUtils.isEmpty(content)) {
            message.setText(content);
            line.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 点击事件
     */
    public DialogCommon setDialogClick(String okButton, String cancelButton, DialogClick click) {
        // Labels are set unconditionally, unlike the title and message. A null callback turns both
        // buttons into no-ops.
        positiveButton.setText(okButton);
        negativeButton.setText(cancelButton);
        dialogClick = click;
        return this;
    }

    public DialogCommon(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_common);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Window width is the screen width less a 60dp margin converted to pixels. For example, a
        // 1080px display where dip2px returns 180 gives 900px.
        layoutParams.width = App.getInstance().getDisplayWidth() - DipToPx.dip2px(getContext(), 60);
        getWindow().setAttributes(layoutParams);

        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        negativeButton = (TextView) findViewById(R.id.negative_cancle);
        positiveButton = (TextView) findViewById(R.id.positive_ok);
        line = findViewById(R.id.line);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, taps are ignored and the dialog stays open. With one, the callback
        // receives this dialog and must dismiss it itself.
        if (dialogClick != null) {
            switch (v.getId()) {
                case R.id.positive_ok:
                    dialogClick.okClick(DialogCommon.this);
                    break;
                case R.id.negative_cancle:
                    dialogClick.cancelClick(DialogCommon.this);
                    break;
            }
        }
    }

    /**
     * 对话框点击事件实现
     */
    public interface DialogClick {
        void okClick(DialogCommon dialog);

        void cancelClick(DialogCommon dialog);
    }
}
