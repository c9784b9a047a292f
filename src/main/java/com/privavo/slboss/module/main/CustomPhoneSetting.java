/*
 * Edits a shop's customer service phone on the shared shop_info_setting layout. The number from
 * the launching intent is prefilled and checked on save for emptiness and a minimum of 11
 * characters. It is then sent with the shop id through UserModule.updateShop, and the result
 * returns to successHandle by request code. UPDATE refreshes any live StoreSetting and StoreList
 * screens and closes; GET_KEY builds a Gson JSON body from the number and the returned key and
 * encrypts it. CHECK_CODE starts TimeHandler, which counts the send-code button down one second
 * per message and re-enables it when the count runs out.
 */
package com.privavo.slboss.module.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.AES;
import com.privavo.slboss.common.utils.T;

public class CustomPhoneSetting extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes given to ResultHandler and matched in successHandle to pick the branch for
     * each response.
     */
    public static final int UPDATE = 0;
    public static final int GET_KEY = 1;
    public static final int CHECK_CODE = 2;

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_setting;
    private EditText et_text;
    private LinearLayout ll_code;
    private EditText et_code;
    private TextView tv_send_code;
    private TimeHandler timeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_info_setting);
        initView();
    }

    private void initView() {
        timeHandler = new TimeHandler();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("电话设置");
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);

        et_text = (EditText) findViewById(R.id.et_text);
        et_text.setText(getIntent().getStringExtra("text"));
        et_text.setSelection(et_text.getText().length());
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        // The verification code row is hidden, so et_code and the send-code button are not visible
        // on this screen.
        ll_code.setVisibility(View.GONE);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_setting:
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    T.showLong(this, "客服电话不能为空");
                    tv_setting.setClickable(true);
                    tv_setting.setClickable(true);
                    return;
                }
                // Any trimmed number of 1 to 10 characters is refused, while 11 or more passes
                // with no upper limit or digit check. For example, "0571123456" (10 characters) is
                // refused and "13800000000" (11 characters) is saved.
                if (et_text.getText().toString().trim().length() > 0 && et_text.getText().toString().trim().length() < 11) {
                    T.showLong(this, "客服电话格式不正确");
                    tv_setting.setClickable(true);
                    tv_setting.setClickable(true);
                    return;
                } else {
                    // The phone goes in the third of the eight text arguments after the shop id;
                    // the other seven are empty strings.
                    UserModule.getInstance().updateShop(new ResultHandler(UPDATE), getIntent().getStringExtra("id"), "", "", et_text.getText().toString().trim(), "", "", "", "", "");
                }
                break;
            case R.id.tv_send_code:
                if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    T.showLong(this, "请输入手机号");
                    return;
                }
                break;
        }
    }

    @Override
    protected void successHandle(Object msg, int requestCode) throws Exception {
        super.successHandle(msg, requestCode);
        switch (requestCode) {
            case UPDATE:
                if (StoreSetting.instance != null) {
                    StoreSetting.instance.initData();
                }
                if (StoreList.instance != null) {
                    StoreList.instance.initData();
                }
                finish();
                break;
            case GET_KEY:
                // msg is cast straight to String, so this branch expects the key to arrive as a
                // String result.
                String key = (String) msg;
                try {
                    JsonRequestParams jsonRequestParams = new JsonRequestParams();
                    jsonRequestParams.mobile = et_text.getText().toString().trim();
                    jsonRequestParams.codeSign = key;
                    jsonRequestParams.type = "2";
                    jsonRequestParams.source = "android";
                    String json = new Gson().toJson(jsonRequestParams);
                    AES.encrypt(json, "YOUR_AES_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHECK_CODE://发送验证码
                // Marks the countdown as running; TimeHandler sets it back to false when the count
                // reaches zero.
                timeEnd = true;
                timeHandler.start(60);
                break;
        }
    }

    /**
     * Gson serializes these fields under their own names. Fields left null, such as password,
     * nonce and pushToken here, are left out of the JSON under Gson's default settings.
     */
    static class JsonRequestParams {
        String password;
        String mobile;
        String type;
        String nonce;
        String codeSign;
        String pushToken;
        String source;
    }

    public boolean timeEnd = false;//判断是否在计时过程中

    /**
     * Counts down with a single repeating message whose what is 0. It runs on the thread it was
     * created on, which is the UI thread, since initView is called from onCreate.
     */
    public class TimeHandler extends Handler {
        public int al_time = 0;
        private boolean timeFlag = true;

        @Override
        public void handleMessage(Message msg) {
            // After start(60) the label shows 60, then 59 down to 0 one second apart. The next
            // tick finds al_time at 0 and re-enables the button, about 61 seconds after start.
            if (al_time == 0) {
                timeEnd = false;
                tv_send_code.setText("重新获取");
                tv_send_code.setEnabled(true);
            } else {
                al_time--;
                tv_send_code.setText("重新获取(" + al_time + "s)");
                // Once end() has cleared timeFlag, no further tick is queued, so the label keeps
                // its last number and the button stays disabled.
                if (timeFlag) {
                    sleep(1000);
                }
            }
        }

        public void start(int time) {
            timeFlag = true;
            al_time = time;
            sleep(1000);
            tv_send_code.setEnabled(false);
            tv_send_code.setText("重新获取(" + al_time + "s)");
        }

        public void sleep(long delayMillis) {
            // Dropping any pending tick first keeps at most one tick queued. Calling start again
            // therefore restarts the count rather than running two countdowns at once.
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

        public void end() {
            timeFlag = false;
        }
    }

}
