package com.privavo.slboss.module.main.bean;

import java.io.Serializable;

/**
 * A shop (shop/list.do, shop/detail.do); the keyword list (shopWords/list.do) uses it too, with
 * id and words. Passed to StoreSetting and SetWords under "bean".
 */
public class ShopListBean implements Serializable {
    /**
     * For a keyword entry only id and words are filled, and the shop fields stay null.
     */
    private String id;
    private String shopName;
    // logo: picture name under IMG_SERVE, or a full http address
    private String shopPic;
    private String mobile;
    private String content;
    private String address;
    // picture names separated by ","
    private String pics;
    // "1" while the shop is valid, until endDate
    private String isYx;
    private String endDate;
    // keyword text of a keyword entry
    private String words;

    public String getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getPics() {
        return pics;
    }

    /**
     * Compare with "1" as text. endDate is shown as sent, and nothing here checks it against the
     * current date.
     */
    public String getIsYx() {
        return isYx;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getWords() {
        return words;
    }
}
