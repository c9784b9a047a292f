package com.privavo.slboss.module.main.bean;

/**
 * The manager's account (manager/getManager.do); only the balance is read.
 */
public class MineMoneyBean {
    // balance as decimal text, e.g. "12.5"
    private String money;

    /**
     * Decimal text as sent, or null when the key is missing. Parse it before any arithmetic.
     */
    public String getMoney() {
        return money;
    }
}
