/*
 * Drives the account flows on Robolectric activities against the server held by ServerTest: start
 * from Welcome, login and its checks, the update dialog and its download, logout, a token the
 * server no longer knows, and the user calls of UserModule. Tests change server data or break a
 * path where they need to, tap views, and then let queued work run through settle or waitFor. The
 * asserts read screen text, toasts, the persisted login record and the server's call counts.
 */
package com.privavo.slboss;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.base.Constants;
import com.privavo.slboss.common.data.mode.UserPrivacyHougeModule;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.data.volley.VolleyError;
import com.privavo.slboss.common.widgets.dialog.DialogCommon;
import com.privavo.slboss.common.widgets.dialog.ReLoginDialogCommon;
import com.privavo.slboss.module.login.HouGeLogin;
import com.privavo.slboss.module.main.Main;
import com.privavo.slboss.module.main.UpdateAppDialog;
import com.privavo.slboss.module.main.bean.UserInfoBean;
import com.privavo.slboss.module.splash.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, update, logout, re-login and the account calls. */
public class AccountJobsTest extends ServerTest {

    /**
     * Welcome opens HouGeLogin only when the saved record has an empty token, so this starts at
     * login only when no earlier login was saved.
     */
    private static HouGeLogin startAtLogin() {
        return next(Robolectric.buildActivity(Welcome.class).setup().get(), HouGeLogin.class);
    }

    /**
     * Loads the persisted record through the same module Welcome reads, so asserts see what a
     * restart would see rather than the token App holds in memory.
     */
    private static String savedToken() {
        return new UserPrivacyHougeModule(new Handler()).Load().getToken();
    }

    @Test
    public void savedLoginStartsAtMainAndEqualVersionOffersNoUpdate() {
        // A reported versionCode of 1 is the equal-version case this test covers, so Main must
        // raise no UpdateAppDialog.
        server.data().getAsJsonObject("version").addProperty("versionCode", 1);
        Main main = startAtMain();
        assertEquals("张建国", text(main.findViewById(R.id.tv_name)));
        assertEquals("余额：¥1286.50", text(main.findViewById(R.id.tv_money)));
        assertNull(latestDialog(UpdateAppDialog.class));
    }

    @Test
    public void loginOpensMainAndBothScreensOfferTheUpdate() {
        HouGeLogin login = startAtLogin();
        // Lets the version reply arrive: the login screen offers the update before anyone has
        // logged in.
        settle();
        UpdateAppDialog update = latestDialog(UpdateAppDialog.class);
        assertEquals(server.data().getAsJsonObject("version").get("update_log").getAsString(),
                text(update.findViewById(R.id.version_message)));
        assertEquals("最新版本：1.1.0", text(update.findViewById(R.id.version_message1)));
        // Dismissing the dialog first keeps it from covering the fields typed into next.
        update.findViewById(R.id.positive_cancel).performClick();

        ((EditText) login.findViewById(R.id.username)).setText(BOSS_USER);
        ((EditText) login.findViewById(R.id.password)).setText(BOSS_PASSWORD);
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("登录成功", latestToast());
        assertEquals("1", Constants.MID);
        // The token App holds must equal the persisted one, so a later start from Welcome resumes
        // this same session.
        assertEquals(savedToken(), App.getInstance().getToken());
        Main main = next(login, Main.class);
        settle();
        assertEquals("张建国", text(main.findViewById(R.id.tv_name)));
        assertEquals("余额：¥1286.50", text(main.findViewById(R.id.tv_money)));
        UpdateAppDialog mainUpdate = latestDialog(UpdateAppDialog.class);
        // Main raises a dialog object of its own, so closing the login screen's dialog does not
        // hide the offer on Main.
        assertNotSame(update, mainUpdate);
        assertTrue(mainUpdate.isShowing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        HouGeLogin login = startAtLogin();
        View button = login.findViewById(R.id.login);
        button.performClick();
        assertEquals("账号不能为空", latestToast());
        ((EditText) login.findViewById(R.id.username)).setText(BOSS_USER);
        button.performClick();
        assertEquals("密码不能为空", latestToast());
        // After both refusals, settle proves that neither empty-field check queued a login.do
        // request.
        settle();
        assertEquals(0, server.calls("waterBoss/login.do"));

        ((EditText) login.findViewById(R.id.password)).setText("123123");
        button.performClick();
        settle();
        assertEquals("用户名或密码错误", latestToast());
        // A wrong password leaves the token empty and starts no activity.
        assertEquals("", App.getInstance().getToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void updateDownloadIsHandedToTheInstaller() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HouGeLogin login = startAtLogin();
        settle();
        latestDialog(UpdateAppDialog.class).findViewById(R.id.positive_ok).performClick();
        // The install intent appears only once the download has finished, so waitFor polls for it
        // instead of relying on one settle.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through the app's FileProvider authority with the package-archive MIME
        // type, which the installer needs in order to open it.
        assertEquals("com.privavo.slboss.fileprovider", install.getData().getAuthority());
        assertEquals("/files/temp.apk", install.getData().getPath()); // the app's own folder
        assertEquals(1, server.calls("download/slboss-1.1.0.apk"));
    }

    @Test
    public void aFailedUpdateDownloadSaysSoAndClosesItsProgress() {
        // Breaking the APK path makes the download fail, so the failure toast appears and the
        // progress AlertDialog must be closed.
        server.breakPath("download/slboss-1.1.0.apk");
        startAtLogin();
        settle();
        latestDialog(UpdateAppDialog.class).findViewById(R.id.positive_ok).performClick();
        waitFor(() -> "下载失败".equals(latestToast()));
        assertFalse(latestDialog(AlertDialog.class).isShowing());
    }

    @Test
    public void logoutAsksThenEndsTheSession() {
        Main main = startAtMain();
        // The token is kept so it can be put back after logout, which shows that the server itself
        // dropped the session and not only the app.
        String token = App.getInstance().getToken();
        main.findViewById(R.id.btn_logout).performClick();
        DialogCommon confirm = latestDialog(DialogCommon.class);
        assertEquals("确认退出？", text(confirm.findViewById(R.id.message)));
        confirm.findViewById(R.id.positive_ok).performClick();
        settle();
        // Logout clears both the in-memory token and the persisted one, finishes Main and opens
        // the login screen.
        assertEquals("", App.getInstance().getToken());
        assertEquals("", savedToken());
        assertTrue(main.isFinishing());
        next(main, HouGeLogin.class);

        App.getInstance().setToken(token);
        // call runs the request with a handler and returns the Message it posts; here obj is a
        // VolleyError carrying the server's not-logged-in code.
        Message refused = call(handler -> UserModule.getInstance().getManagerMoney(handler));
        assertEquals(ShopServer.NOT_LOGGED_IN, ((VolleyError) refused.obj).getCode());
    }

    @Test
    public void unknownTokenAsksToLogInAgain() {
        logIn();
        server.reset(); // the stand-in no longer knows the saved token
        // The token is still on disk, so Welcome resumes Main; Main's first request is then
        // refused, which raises the re-login dialog.
        Main main = next(Robolectric.buildActivity(Welcome.class).setup().get(), Main.class);
        settle();
        ReLoginDialogCommon relogin = latestDialog(ReLoginDialogCommon.class);
        assertEquals("您的账号已掉线，请重新登录。", text(relogin.findViewById(R.id.message)));
        relogin.findViewById(R.id.positive_ok).performClick();
        next(main, HouGeLogin.class);
        // Confirming the re-login clears the saved token, so the next start goes to the login
        // screen.
        assertEquals("", savedToken());
    }

    @Test
    public void userRecordAndUploadTokenAnswerForTheBoss() {
        logIn();
        Message user = call(handler -> UserModule.getInstance().getUserInfo(handler));
        // what 2 carries the user record built from the reply.
        assertEquals(2, user.what);
        UserInfoBean bean = (UserInfoBean) user.obj;
        assertEquals("张建国", bean.getName());
        assertEquals(BOSS_USER, bean.getUserName());
        assertEquals("1", bean.getMid());

        Message token = call(handler -> UserModule.getInstance().getToken(handler));
        // what 1 carries the upload token, and the server confirms that it issued this token.
        assertEquals(1, token.what);
        assertTrue(server.isUploadToken((String) token.obj));
    }
}
