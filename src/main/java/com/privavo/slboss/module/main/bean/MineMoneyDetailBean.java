package com.privavo.slboss.module.main.bean;

/**
 * One change of the manager's balance (managerMoney/list.do).
 */
public class MineMoneyDetailBean {
    private String content;
    // signed decimal text: positive is income
    private String money;
    /**
     * Shown as sent. Nothing here parses it or handles time zones.
     */
    private String createDate;

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateDate() {
        return createDate;
    }
}
