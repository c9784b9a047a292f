package com.privavo.slboss.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Empty-bucket totals (order/getAllBucketSum.do): the totals over all houses plus one entry per
 * house with that house's own rows. Parsed by Gson, so field names are the JSON keys.
 */
public class BucketStatisticsBean {
    /**
     * Gson leaves this null when the key is missing, so check it before iterating.
     */
    private List<AllListBean> allList;
    /**
     * Only HouseListBean and its rows implement Serializable, because a whole house is passed on
     * under "bean". AllListBean is never passed on, so it does not.
     */
    private List<HouseListBean> houseList;

    public List<AllListBean> getAllList() {
        return allList;
    }

    public List<HouseListBean> getHouseList() {
        return houseList;
    }

    /**
     * One product row of the totals over all houses.
     */
    public static class AllListBean {
        private String name;
        /**
         * The count is text, not a number, so parse it before adding.
         */
        private String num;
        // picture name under IMG_SERVE, or a full http address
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

    /**
     * One house (storeroom) with its product rows; passed to BucketStatisticsDetail under "bean".
     */
    public static class HouseListBean implements Serializable {
        private String houseId;
        private String houseName;
        /**
         * Gson matches the JSON key by field name, so renaming hList breaks parsing even if
         * getHList stays.
         */
        private List<HListBean> hList;

        public String getHouseId() {
            return houseId;
        }

        public String getHouseName() {
            return houseName;
        }

        public List<HListBean> getHList() {
            return hList;
        }

        /**
         * One product row of a house.
         */
        public static class HListBean implements Serializable {
            private String name;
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
