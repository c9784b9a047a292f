package com.privavo.slboss.module.main.bean;

/**
 * One amount of the recharge grid and whether it is the chosen one.
 */
public class MoneyBean {
    private String money;
    private boolean select;

    public MoneyBean(String money, boolean select) {
        this.money = money;
        this.select = select;
    }

    public String getMoney() {
        return money;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * This is the only mutable field. Nothing here keeps the selection to one amount, so the
     * caller must clear the others.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
