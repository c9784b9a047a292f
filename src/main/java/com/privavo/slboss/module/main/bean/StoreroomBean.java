package com.privavo.slboss.module.main.bean;

import java.io.Serializable;

/**
 * A storeroom or water station (warehouse/list.do); passed under "bean" to the edit screens and
 * back from SelectStoreroom.
 */
public class StoreroomBean implements Serializable {
    private String id;
    private String name;
    private String address;
    /**
     * Coordinates are text here, unlike the doubles in PassAddressBean. Parse them before using
     * them on a map, and expect null when the key is missing.
     */
    private String lat;
    private String lng;
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPic() {
        return pic;
    }
}
