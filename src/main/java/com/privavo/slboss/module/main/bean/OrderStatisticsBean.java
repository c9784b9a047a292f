package com.privavo.slboss.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Order totals over a date range (order/allOrderCount.do): the overall figures plus one entry
 * per storeroom. Counts are text, money is decimal text.
 */
public class OrderStatisticsBean {
    /**
     * Counts and amounts are all text. Parse them before summing or comparing.
     */
    private String allNum;
    private String sendNum;
    private String refundNum;
    /**
     * allMoney sits beside the channel amounts wxMoney and walletMoney. Nothing here checks that
     * they add up.
     */
    private String allMoney;
    private String wxMoney;
    private String walletMoney;
    /**
     * Gson leaves this null when the key is missing.
     */
    private List<ListBean> list;

    public String getAllNum() {
        return allNum;
    }

    public String getSendNum() {
        return sendNum;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public String getWxMoney() {
        return wxMoney;
    }

    public String getWalletMoney() {
        return walletMoney;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One storeroom's figures; passed to OrderStatisticsDetail under "bean".
     */
    public static class ListBean implements Serializable {
        /**
         * Only the per-storeroom entry is Serializable, because it alone is passed on under
         * "bean".
         */
        private String houseId;
        private String name;
        // "1" store, otherwise water station
        private String type;
        private String allNum;
        private String sendNum;
        private String refundNum;
        private String allMoney;
        private String wxMoney;
        private String walletMoney;

        public String getHouseId() {
            return houseId;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getAllNum() {
            return allNum;
        }

        public String getSendNum() {
            return sendNum;
        }

        public String getRefundNum() {
            return refundNum;
        }

        public String getAllMoney() {
            return allMoney;
        }

        public String getWxMoney() {
            return wxMoney;
        }

        public String getWalletMoney() {
            return walletMoney;
        }
    }
}
