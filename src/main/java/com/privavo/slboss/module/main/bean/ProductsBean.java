package com.privavo.slboss.module.main.bean;

import java.util.List;

/**
 * A product the shop can sell (productMid/getCdList.do) with its prices per size.
 */
public class ProductsBean {
    private String id;
    private String name;
    private String pic;
    // "1" on sale, "0" not
    private String isUp;
    /**
     * One entry per size. It may be null or empty.
     */
    private List<PriceListBean> priceList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getIsUp() {
        return isUp;
    }

    /**
     * The only setter. Use the same "1"/"0" text the server sends, since isUp is compared as a
     * string.
     */
    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }

    public List<PriceListBean> getPriceList() {
        return priceList;
    }

    /**
     * One size of the product with its purchase and retail price (decimal text).
     */
    public static class PriceListBean {
        private String spec;
        /**
         * buyPrice is the purchase price and price the retail one. Both are decimal text.
         */
        private String buyPrice;
        private String price;

        public String getSpec() {
            return spec;
        }

        public String getBuyPrice() {
            return buyPrice;
        }

        public String getPrice() {
            return price;
        }
    }
}
