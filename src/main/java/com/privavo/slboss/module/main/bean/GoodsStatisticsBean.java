package com.privavo.slboss.module.main.bean;

import java.io.Serializable;

/**
 * Sales count of one product over a date range (order/getProductCount.do).
 */
public class GoodsStatisticsBean implements Serializable {
    private String name;
    private String pic;
    /**
     * The number sold in the range, as text. Parse it before adding or comparing.
     */
    private String productNum;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getProductNum() {
        return productNum;
    }
}
