package com.privavo.slboss.module.main.bean;

/**
 * The logged-in boss account (waterBoss/getUser.do), with the keys of the login record.
 */
public class UserInfoBean {
    private String id;
    private String userName;
    private String name;
    /**
     * All values are kept as received text. Nothing here checks them.
     */
    private String mid;
    private String status;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getMid() {
        return mid;
    }

    public String getStatus() {
        return status;
    }
}
