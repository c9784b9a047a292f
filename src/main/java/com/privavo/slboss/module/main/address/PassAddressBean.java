package com.privavo.slboss.module.main.address;

import java.io.Serializable;

/**
 * The address picked on MapSelectAddress / MapSelectAddressTwo, returned under "bean". Callers
 * show getTitile() + getName() and store the coordinates with String.valueOf.
 */
public class PassAddressBean implements Serializable {
    // leading part of the address (area); empty when the address was typed whole
    private String titile;
    // the rest of the address
    private String name;
    private double lat;
    private double lng;

    public PassAddressBean(String titile, String name, double lat, double lng) {
        this.titile = titile;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getTitile() {
        return titile;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
