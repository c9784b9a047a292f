package com.privavo.slboss.module.main.bean;

import java.util.List;

/**
 * Empty buckets and water tickets held by the deliverers of one storeroom
 * (order/getSendBucketSum.do).
 */
public class BucketStatisticsDetailsBean {
    /**
     * Gson leaves this null when the key is missing.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One deliverer with his product rows.
     */
    public static class ListBean {
        private String name;
        // the deliverer's login name, his phone number
        private String userName;
        /**
         * sList is matched to the JSON key by field name, so renaming the field breaks parsing
         * even though getSList stays.
         */
        private List<SListBean> sList;

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public List<SListBean> getSList() {
            return sList;
        }

        /**
         * One product row of a deliverer.
         */
        public static class SListBean {
            private String name;
            /**
             * The count is text, so parse it before adding.
             */
            private String num;
            private String pic;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
