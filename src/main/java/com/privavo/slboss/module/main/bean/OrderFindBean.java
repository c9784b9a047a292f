package com.privavo.slboss.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order of the order search (order/list.do); passed to OrderFindDetail under "bean".
 */
public class OrderFindBean implements Serializable {
    /**
     * Serializable together with its DetailListBean rows, so the whole order can be passed on. Any
     * new nested type must be Serializable too.
     */
    private String orderId;
    // "1", "2", "3", "5": the order's stage
    private String status;
    // "1", "2", "3": how it was paid
    private String payType;
    // decimal text
    private String order_price;
    private String productName;
    private String productNum;
    private String createTime;
    /**
     * Each stage time is null when the server leaves its key out.
     */
    private String payTime;
    private String sendTime;
    private String overTime;
    // the buyer
    private String name;
    private String mobile;
    private String address;
    private String note;
    private String houseName;
    // the deliverer and his login name (phone number)
    private String sendName;
    private String sendUserName;
    /**
     * Null when the key is missing. productName and productNum sit beside it as separate fields.
     */
    private List<DetailListBean> detailList;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * The underscore matches the JSON key order_price. Gson reads it by field name, so keep the
     * field name as it is.
     */
    public String getOrder_price() {
        return order_price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getOverTime() {
        return overTime;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getNote() {
        return note;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getSendName() {
        return sendName;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    /**
     * One product line of the order.
     */
    public static class DetailListBean implements Serializable {
        private String name;
        // decimal text
        private String price;
        /**
         * The count is text, so parse it before multiplying by price.
         */
        private String num;
        private String category;
        private String pic;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }

        public String getCategory() {
            return category;
        }

        public String getPic() {
            return pic;
        }
    }
}
