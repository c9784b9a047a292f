package com.privavo.slboss.common.data.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.privavo.slboss.common.base.App;
import com.privavo.slboss.common.data.mode.intercepter.UserHougePrivacy;

/**
 * Keeps the logged-in user's record in SharedPreferences: save() after login, Load() to read it,
 * execute(LOGOUT) to clear it.
 */
public class UserPrivacyHougeModule {

    /**
     * execute() command that clears the saved record; the handler then gets a message with this
     * what.
     */
    public static final int LOGOUT = 258;

    /**
     * Preferences file name; save, Load and execute(LOGOUT) all go through prefs(), so they share
     * it.
     */
    private static final String PREFS = "user_houge_privacy";

    private static final String USER_NAME = "userName";
    private static final String PASSWORD = "password";
    private static final String ID = "id";
    private static final String CREATE_DATE = "createDate";
    private static final String MID = "mid";
    private static final String STATUS = "status";
    private static final String TOKEN = "token";
    private static final String PUSH_TOKEN = "pushToken";
    private static final String NAME = "name";
    private static final String ADDRESS = "address";
    private static final String HOUSE_ID = "houseId";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String DELFLAG = "delflag";

    private final Handler handler;

    public UserPrivacyHougeModule(Handler handler) {
        this.handler = handler;
    }

    /**
     * Needs App.onCreate to have run; before that App.getInstance() is null and this throws
     * NullPointerException.
     */
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the logged-in record, replacing any earlier one. Sends nothing to the handler.
     */
    public void save(String userName, String password, String id, String createDate, String mid,
                     String status, String token, String pushToken, String name, String address,
                     String houseId, String lat, String lng, String delflag) {
        // A null argument removes that key, so Load() then reads "" for it. commit() writes to
        // disk before returning.
        prefs().edit()
                .putString(USER_NAME, userName)
                .putString(PASSWORD, password)
                .putString(ID, id)
                .putString(CREATE_DATE, createDate)
                .putString(MID, mid)
                .putString(STATUS, status)
                .putString(TOKEN, token)
                .putString(PUSH_TOKEN, pushToken)
                .putString(NAME, name)
                .putString(ADDRESS, address)
                .putString(HOUSE_ID, houseId)
                .putString(LAT, lat)
                .putString(LNG, lng)
                .putString(DELFLAG, delflag)
                .commit();
    }

    /**
     * The saved record; never null, with empty strings when nothing is saved.
     */
    public UserHougePrivacy Load() {
        SharedPreferences prefs = prefs();
        // Only name, token and mid are read back; the other saved fields are not exposed here.
        return new UserHougePrivacy(prefs.getString(NAME, ""), prefs.getString(TOKEN, ""),
                prefs.getString(MID, ""));
    }

    /**
     * Runs a command on the saved record: LOGOUT (258) clears it, then tells the handler.
     */
    public void execute(int command) {
        switch (command) {
            case LOGOUT:
                // Clears every key in this file, not only the ones save() writes.
                prefs().edit().clear().commit();
                // With a null handler the record is cleared and nobody is told.
                if (handler != null) {
                    handler.sendEmptyMessage(LOGOUT);
                }
                break;
            default:
                break;
        }
    }

}
