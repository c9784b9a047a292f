/*
 * Takes a recharge amount for the account whose id came in the launching intent and sends it to
 * the server. The input filter and a length cap limit what can be typed, and onClick rejects an
 * empty or non-positive amount before showing a loading dialog and calling userAddMoney. On
 * success the recharge list screen is told to reload, if it is alive, and this screen closes; on
 * failure only the loading dialog closes, so the user can try again.
 */
package com.privavo.slboss.module.main;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.StringUtils;
import com.privavo.slboss.common.utils.T;

/**
 * 充值界面
 */
public class ToSendMoney extends BaseActivity implements View.OnClickListener {

    private static final int ADD_MONEY = 0; // 充值请求

    public static ToSendMoney instance = null;
    private EditText et_money;
    private TextView tv_cancel, tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.to_send_money);
        initView();
        initData();
    }


    private void initView() {
        et_money = (EditText) findViewById(R.id.et_money);
        et_money.setInputType(EditorInfo.TYPE_CLASS_NUMBER |
                EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        // Runs on each edit: a non-null return replaces the typed text, while null keeps the input
        // as typed.
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //首位输入小数点时自动补0
                if (source.equals(".") && dest.toString().length() == 0) {

                    // A dot typed into an empty box becomes "0.", so the amount always has a digit
                    // before the dot.
                    return "0.";
                }
                //已有小数点时限制小数位数
                if (dest.toString().contains(".")) {

                    int index = dest.toString().indexOf(".");
                    // The length counts from the dot, so it includes the dot: for "12.34" the
                    // index is 2 and ".34" has length 3, meaning two decimals already exist.
                    int mlength = dest.toString().substring(index).length();
                    //输入小数点后只能输入俩位数

                    if (mlength == 3) {
                        // Once two decimals exist, any further typing is rejected wherever the
                        // cursor is, including in the integer part.
                        return "";
                    }
                }
                // The LengthFilter below then caps the whole text at 6 characters, so "0." from
                // the first rule uses 2 of them.
                return null;
            }
        }, new InputFilter.LengthFilter(6)});
        et_money.setMaxEms(6);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }


    private void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消
            case R.id.tv_cancel:
                finish();

                break;
            //确定
            case R.id.tv_save:
                //充值
                if (StringUtils.isEmpty(et_money.getText().toString().trim())) {
                    // The second check turns an amount such as "0" or "0.00" into a message
                    // instead of a request; the filter keeps the text to digits and a dot.
                    T.showLong(ToSendMoney.this, "请填写充值余额");
                } else if (Double.parseDouble(et_money.getText().toString().trim())<=0) {
                    T.showLong(ToSendMoney.this, "充值金额不得小于0元");
                }else{
                    try {
                        ProgressDialogUtil.showLoading(ToSendMoney.this);
                        // The account id is read from the "id" extra when the request is sent; the
                        // amount goes as the trimmed text, not as a parsed number.
                        UserModule.getInstance().userAddMoney(new ResultHandler(ADD_MONEY), et_money.getText().toString().trim(), getIntent().getStringExtra("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void failedHandle(Object error, int msgWhat) {
        super.failedHandle(error, msgWhat);
        // Only the dialog is closed; the screen stays open with the amount still entered.
        ProgressDialogUtil.dismiss(ToSendMoney.this);

    }

    @Override
    protected void successHandle(Object object, final int msgWhat) throws Exception {
        super.successHandle(object, msgWhat);
        switch (msgWhat) {
            case ADD_MONEY:
                ProgressDialogUtil.dismiss(ToSendMoney.this);
                T.showLong(this, "充值成功");
                // Reloads the recharge list, if that screen is still alive, so the new balance
                // shows after this screen finishes.
                if (PersonRechargeList.instance != null) {
                    PersonRechargeList.instance.freshData();
                }
                finish();
                break;
        }
    }
}
