package com.privavo.slboss.module.main.bean;

import java.io.Serializable;

/**
 * A water deliverer (sendPerson/list.do); passed to AddDistributor under "bean" for editing.
 */
public class DistributorBean implements Serializable {
    /**
     * The whole bean is passed under "bean", so every field added here must be Serializable too.
     */
    private String id;
    private String name;
    // login name, shown as the phone number
    private String userName;
    private String houseId;
    private String houseName;
    // "0" or "1", shown by DistributorAdapter
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getStatus() {
        return status;
    }
}
