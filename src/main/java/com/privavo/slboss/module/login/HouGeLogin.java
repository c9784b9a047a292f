/*
 * Runs the login screen. On creation it closes the splash activity, stores itself in the static
 * instance, sends the app's version code to the server and wires the form. Two async requests,
 * tagged CHECK_VERSION and LOGIN through ResultHandler, come back through successHandle and
 * failedHandle, which switch on that tag. A login is sent only after both fields are non-empty. A
 * successful login opens Main and closes this screen, while a version reply flagged for update
 * shows UpdateAppDialog.
 */
package com.privavo.slboss.module.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.data.volley.VolleyError;
import com.privavo.slboss.common.utils.ProgressDialogUtil;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.autofitTextView.AutoFitTextView;
import com.privavo.slboss.module.main.Main;
import com.privavo.slboss.module.main.UpdateAppDialog;
import com.privavo.slboss.module.splash.Welcome;

import org.json.JSONObject;

public class HouGeLogin extends BaseActivity implements View.OnClickListener {
    /**
     * These are request tags passed to ResultHandler; the same tag is handed back to successHandle
     * and failedHandle, so the values must stay distinct.
     */
    private static final int CHECK_VERSION = 0;
    //登录
    private static final int LOGIN = 2;
    private LinearLayout root_layout;
    private EditText username, password;
    private Button login;
    /**
     * Set in onCreate so other screens can reach the live login activity; nothing in this class
     * resets it to null.
     */
    public static HouGeLogin instance = null;
    private LinearLayout ll_one, ll_two, ll_three;
    private AutoFitTextView tv_one, tv_two, tv_three;
    /**
     * Index of the tapped option row: 0, 1 or 2 from onClick, and -1 until a row is tapped.
     */
    private int selectedOption = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != Welcome.instance) {
            Welcome.instance.finish();
        }
        instance = this;
        setContentView(R.layout.login);
        // The version check starts before the views are wired; its reply arrives later through
        // successHandle with type CHECK_VERSION.
        checkVersion();
        initContent();

    }


    private void checkVersion() {
        PackageManager pgm = this.getPackageManager();// 包管理器
        PackageInfo packageInfo = null;
        try {
            packageInfo = pgm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The integer versionCode of the installed package is sent, not the display version name.
        int versionCode = packageInfo.versionCode;// 本地版本号

        UserModule.getInstance().checkVersionLogin(new ResultHandler(CHECK_VERSION), versionCode);
    }

    private void initContent() {
        setTitleImg(R.drawable.back_button_white, "登录", 0);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        tv_one = (AutoFitTextView) findViewById(R.id.tv_one);
        tv_two = (AutoFitTextView) findViewById(R.id.tv_two);
        tv_three = (AutoFitTextView) findViewById(R.id.tv_three);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        login.setOnClickListener(this);
        try {
            // Touching the background hides the soft keyboard for whichever view has focus.
            root_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            // Returns the keyboard manager's result, so the touch counts as
                            // consumed only when the hide request was handled; otherwise false
                            // lets the event pass on.
                            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    }

                    return false;
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        // The three option rows act like radio buttons: the tapped row gets the solid main-colour
        // circle and white text, the other two get the divider frame and deep-grey text, and
        // selectedOption records the index.
        switch (v.getId()) {
            case R.id.ll_one:
                tv_one.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);
                tv_one.setTextColor(getResources().getColor(R.color.white));
                tv_two.setBackgroundResource(R.drawable.frame_circle_true_divider);
                tv_two.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_three.setBackgroundResource(R.drawable.frame_circle_true_divider);
                tv_three.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                selectedOption = 0;
                break;
            case R.id.ll_two:
                tv_two.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);
                tv_two.setTextColor(getResources().getColor(R.color.white));
                tv_one.setBackgroundResource(R.drawable.frame_circle_true_divider);
                tv_one.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_three.setBackgroundResource(R.drawable.frame_circle_true_divider);
                tv_three.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                selectedOption = 1;
                break;
            case R.id.ll_three:
                tv_two.setBackgroundResource(R.drawable.frame_circle_true_divider);
                tv_two.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_one.setBackgroundResource(R.drawable.frame_circle_true_divider);
                tv_one.setTextColor(getResources().getColor(R.color.text_color_deep_gray));
                tv_three.setBackgroundResource(R.drawable.frame_circle_solid_main_coclor);
                tv_three.setTextColor(getResources().getColor(R.color.white));
                selectedOption = 2;
                break;
            case R.id.login:
                // TextUtils.isEmpty is true only for null or zero length, so a field of spaces
                // passes this check and is sent as typed.
                if (TextUtils.isEmpty(username.getText())) {
                    Toast.makeText(HouGeLogin.this, "账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password.getText())) {
                    Toast.makeText(HouGeLogin.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
                break;
        }
    }

    private void login() {
        // The loading dialog opened here is closed by successHandle or failedHandle, whichever the
        // LOGIN reply reaches.
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().loginSend(new ResultHandler(LOGIN), username.getText().toString(), password.getText().toString());
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception {
        // Dismissed for every reply, including the version check, which opened no dialog.
        ProgressDialogUtil.dismiss(this);
        super.successHandle(result, type);
        switch (type) {
            case CHECK_VERSION:
                JSONObject re = (JSONObject) result;
                // optString returns an empty string when the key is absent, so a missing flag or a
                // different spelling such as "yes" shows no dialog.
                if (re.optString("update").equals("Yes")) {
//                    更新操作
                    String content = re.optString("update_log");
                    String url = re.optString("path");
                    String versionName = re.optString("versionName");

                    // The dialog gets the changelog, download path and version name from the
                    // reply, plus the screen width in pixels.
                    UpdateAppDialog softDialog = new UpdateAppDialog(
                            this, content, url, versionName, getWindowManager()
                            .getDefaultDisplay().getWidth());
                    softDialog.show();
                }
                break;
            case LOGIN:
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, Main.class));
                // Finishing removes the login screen from the back stack, so Back from Main does
                // not return here.
                finish();
                break;

        }
    }

    @Override
    protected void failedHandle(Object error, int type) {
        ProgressDialogUtil.dismiss(this);
        // Only a failed LOGIN is reported, using the VolleyError message; a failed version check
        // just closes the loading dialog. Unlike successHandle, this method does not call the base
        // handler.
        switch (type) {
            case LOGIN:
                T.showLong(this, ((VolleyError) error).getMessage());
                break;

        }
    }
}
