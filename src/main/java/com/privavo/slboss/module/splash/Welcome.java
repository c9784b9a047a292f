package com.privavo.slboss.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.BaseActivity;
import com.privavo.slboss.common.base.Constants;
import com.privavo.slboss.common.data.mode.UserPrivacyHougeModule;
import com.privavo.slboss.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.slboss.module.login.HouGeLogin;
import com.privavo.slboss.module.main.Main;

/**
 * Launcher: resumes the saved session in Main, or opens the login screen. Main and HouGeLogin
 * finish this screen through instance once they are up.
 */
public class Welcome extends BaseActivity {

    public static Welcome instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the next screen starts, so that screen can finish this one through instance.
        instance = this;
        setContentView(R.layout.welcome);

        UserHougePrivacy saved = new UserPrivacyHougeModule(new Handler()).Load();
        // A null or empty saved token means no session, so the login screen opens.
        if (!TextUtils.isEmpty(saved.getToken())) {
            // the record saved at login: same token and mid as loginResponseHouge installs
            App.getInstance().setToken(saved.getToken());
            Constants.MID = saved.getMid();
            startActivity(new Intent(this, Main.class));
        } else {
            startActivity(new Intent(this, HouGeLogin.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer Welcome that registered first keeps
        // its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
