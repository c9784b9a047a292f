package com.privavo.slboss.module.main.bean;

import java.util.List;

/**
 * Order totals of one storeroom over a date range (order/houseOrderCount.do): the storeroom's
 * figures plus one entry per deliverer.
 */
public class OrderStatisticsDetailsBean {
    /**
     * Same keys as OrderStatisticsBean, but for one storeroom. Figures are text and must be parsed
     * before arithmetic.
     */
    private String allNum;
    private String sendNum;
    private String refundNum;
    private String allMoney;
    private String wxMoney;
    private String walletMoney;
    /**
     * One entry per deliverer, or null when the key is missing.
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
     * One deliverer's figures.
     */
    public static class ListBean {
        /**
         * Unlike the ListBean of OrderStatisticsBean, this one is not Serializable, so it cannot
         * be put under "bean" as it stands.
         */
        private String name;
        // login name, shown as the phone number
        private String userName;
        private String allNum;
        private String sendNum;
        private String refundNum;
        private String allMoney;
        private String wxMoney;
        private String walletMoney;

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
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
