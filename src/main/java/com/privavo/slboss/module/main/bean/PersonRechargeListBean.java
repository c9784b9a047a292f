package com.privavo.slboss.module.main.bean;

/**
 * One recharge the boss gave a user (bossSendUser/list.do).
 */
public class PersonRechargeListBean {
    // who recharged; the server sends this key in capitals
    private String NAME;
    // decimal text
    private String money;
    private String createTime;

    /**
     * The getter keeps the capitals so that the field name, which Gson matches to the key, stays
     * NAME.
     */
    public String getNAME() {
        return NAME;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
