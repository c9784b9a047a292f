package com.privavo.slboss.common.data.mode.intercepter;

/**
 * The logged-in user's saved record as the screens read it; empty strings when nothing is saved.
 */
public class UserHougePrivacy {

    private final String name;
    private final String token;
    private final String mid;

    /**
     * Stored as given; Load() passes "" for missing keys, so its records hold no nulls.
     */
    public UserHougePrivacy(String name, String token, String mid) {
        this.name = name;
        this.token = token;
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getMid() {
        return mid;
    }

}
