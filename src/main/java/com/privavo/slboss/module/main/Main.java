/*
 * Home screen after login. It closes the welcome screen, records the display width in App, reads
 * the installed version code and then asks UserModule for a version check and the account balance.
 * Results come back through successHandle by type: USER_INFO shows the balance, VERSION may open
 * UpdateAppDialog, and LOGOUT clears the saved user and the token, finishes every activity and
 * opens HouGeLogin. Each tile in the layout opens a management screen, the back key calls exit(),
 * and getResources forces the configuration back to defaults.
 */
package com.privavo.slboss.module.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.AppManager;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.base.Constants;
import com.privavo.slboss.common.data.mode.UserPrivacyHougeModule;
import com.privavo.slboss.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.module.login.HouGeLogin;
import com.privavo.slboss.module.main.bean.MineMoneyBean;
import com.privavo.slboss.module.splash.Welcome;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class Main extends BaseActivity implements View.OnClickListener{
    /**
     * Request type tags; each is given to a ResultHandler and switched on in successHandle, so the
     * values must differ. LOGOUT is public.
     */
    private static final int USER_INFO = 0x00;
    public static final int LOGOUT = 0x01;
    private static final int VERSION = 0x02;

    private LinearLayout ll_my_money;
    public TextView tv_money; // 余额

    private RelativeLayout rl_all_things;
    private LinearLayout ll_all_things;
    private RelativeLayout rl_goods_shelves,rl_goods_count,rl_goods_send,rl_order_remind,rl_count,rl_send_notice;
    private ImageView iv_background;
    private TextView tv_name;
    private TextView btn_logout;

    /**
     * Static handle on the home screen, set in onCreate and not cleared anywhere in this class.
     */
    public static Main instance;
    /**
     * Stays 0 if the package lookup fails, and that is then the value checkVersion receives.
     */
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Welcome keeps its own static handle; if it is still set, that screen is finished here.
        if (Welcome.instance != null) {
            Welcome.instance.finish();
        }
        instance = this;
        setContentView(R.layout.mylayout);
        App.getInstance();
        // The width is stored before initView, which reads it to size the background image.
        App.setDisplayWidth(getWindowManager().getDefaultDisplay().getWidth());
        String pkName = this.getPackageName();
        try {
            versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        ll_all_things = (LinearLayout) findViewById(R.id.ll_all_things);
        rl_all_things = (RelativeLayout) findViewById(R.id.rl_all_things);

        // When Constants.MID is "6" the store-list tile is made INVISIBLE, so it keeps its space
        // in the layout but is not shown.
        if(Constants.MID.equals("6")){
            rl_all_things.setVisibility(View.INVISIBLE);
        }else{
            rl_all_things.setVisibility(View.VISIBLE);
        }
        rl_all_things.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        ll_my_money = (LinearLayout) findViewById(R.id.ll_my_money);
        ll_my_money.setOnClickListener(this);

        iv_background = (ImageView) findViewById(R.id.iv_background);
        ViewGroup.LayoutParams layoutParams = iv_background.getLayoutParams();
        layoutParams.width = App.getInstance().getDisplayWidth();
        // The height is 7/15 of the width, with integer division first: width 1080 gives 72 * 7 =
        // 504, and width 1000 gives 66 * 7 = 462.
        layoutParams.height = (layoutParams.width / 15) * 7;
        iv_background.setLayoutParams(layoutParams);

        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_logout = (TextView) findViewById(R.id.btn_logout);

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog();
            }
        });

        rl_goods_shelves = (RelativeLayout) findViewById(R.id.rl_goods_shelves);
        rl_goods_shelves.setOnClickListener(this);
        rl_goods_count = (RelativeLayout) findViewById(R.id.rl_goods_count);
        rl_goods_count.setOnClickListener(this);
        rl_order_remind = (RelativeLayout) findViewById(R.id.rl_order_remind);
        rl_order_remind.setOnClickListener(this);
        rl_count = (RelativeLayout) findViewById(R.id.rl_count);
        rl_count.setOnClickListener(this);
        rl_goods_send = (RelativeLayout) findViewById(R.id.rl_goods_send);
        rl_goods_send.setOnClickListener(this);

        rl_send_notice = (RelativeLayout) findViewById(R.id.rl_send_notice);
        rl_send_notice.setOnClickListener(this);

    }

    public void initData() {
        // Both requests are sent before the name is filled from local storage, so the name does
        // not wait on the network.
        UserModule.getInstance().checkVersion(new ResultHandler(VERSION), versionCode);
        UserModule.getInstance().getManagerMoney(new ResultHandler(USER_INFO));

        //获取本地保存的用户数据
        UserHougePrivacy userHougePrivacy=
            new UserPrivacyHougeModule(new Handler()).Load();
        tv_name.setText( userHougePrivacy.getName());
    }

    @Override
    protected void successHandle(Object result, int type) throws Exception {
        super.successHandle(result, type);
        switch (type) {
            case USER_INFO:
                MineMoneyBean mineMoneyBean = (MineMoneyBean) result;
                // The money string is parsed as a double and shown with two decimals, so "12.5"
                // becomes "12.50"; a non-numeric value makes parseDouble throw out of
                // successHandle.
                DecimalFormat df = new DecimalFormat("0.00");
                tv_money.setText("余额：¥" + df.format(Double.parseDouble(mineMoneyBean.getMoney())));
                break;
            case VERSION:
                JSONObject json = (JSONObject) result;
                // Only the exact, case-sensitive string "Yes" opens the dialog; a missing key
                // counts as no update.
                if (json.optString("update").equals("Yes")) {
                    String update_log = json.optString("update_log");
                    String path = json.optString("path");
                    String versionName = json.optString("versionName");
                    int displayWidth = App.getDisplayWidth();
                    UpdateAppDialog upDateDialog =
                        new UpdateAppDialog(Main.this, update_log,
                            path, versionName,displayWidth);
                    upDateDialog.show();
                }
                break;
            case LOGOUT:
                Handler handler = new Handler();
                UserPrivacyHougeModule module = new UserPrivacyHougeModule(handler);
                // The saved user is cleared before the token. After that every activity is
                // finished and the login screen is started.
                module.execute(UserPrivacyHougeModule.LOGOUT);
                App.getInstance().setToken("");
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(Main.this, HouGeLogin.class));
                break;
        }
    }

    private void logoutDialog() {

        final DialogCommon dialogCommon = new DialogCommon(Main.this);
        dialogCommon.setMessage("确认退出？").setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                // Only the request is sent here; local data is cleared when the LOGOUT result
                // reaches successHandle, so a failed request leaves the user signed in.
                UserModule.getInstance().logout(new ResultHandler(LOGOUT));
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        }).show();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tile opens its own screen, except rl_goods_send, which only shows a
            // not-yet-available toast.
            case R.id.rl_send_notice:
                startActivity(new Intent(Main.this, NoticeManage.class));
                break;
                case R.id.ll_my_money:
                startActivity(new Intent(Main.this, MineMoney.class));
                break;
            case R.id.rl_all_things:
                startActivity(new Intent(Main.this, StoreList.class));
                break;
            case R.id.rl_goods_shelves:
                startActivity(new Intent(Main.this, OrderFind.class));
                break;
            case R.id.rl_goods_count:
                startActivity(new Intent(Main.this, Distributor.class));
                break;

            case R.id.rl_order_remind:
                startActivity(new Intent(Main.this, Storeroom.class));
                break;
            case R.id.rl_count:
                startActivity(new Intent(Main.this, OrderStatisticsParents.class));
                break;

            case R.id.rl_goods_send:
                T.showLong(Main.this,"暂未开放");
                break;
            default:
                break;
        }
    }

    @Override
    public Resources getResources() {
        // Runs on every call: a fresh Configuration reset to defaults is applied, so settings such
        // as the user's font scale do not reach this activity's resources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 实现监听back事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back is consumed on both press and release; exit() runs only on the first ACTION_DOWN,
        // so holding the key does not call it again. Other keys go to the default handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
                exit();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

}
