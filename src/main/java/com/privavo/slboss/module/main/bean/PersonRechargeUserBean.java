package com.privavo.slboss.module.main.bean;

/**
 * One user's account (user/getUser.do); only the balance is read.
 */
public class PersonRechargeUserBean {
    // balance as decimal text
    private String money;

    /**
     * Decimal text, or null when the key is missing. Parse it before any arithmetic.
     */
    public String getMoney() {
        return money;
    }
}
