package com.privavo.slboss.module.main.address;

import java.io.Serializable;

/**
 * The address picked on MapSelectAddress / MapSelectAddressTwo, returned under "bean". Callers
 * show getTitle() + getName() and store the coordinates with String.valueOf.
 */
public class PassAddressBean implements Serializable {
    // leading part of the address (area); empty when the address was typed whole
    private String title;
    // the rest of the address
    private String name;
    /**
     * Degrees from the map pick, kept as double here and turned into text only by callers.
     */
    private double lat;
    private double lng;

    /**
     * All four fields are set only here and there are no setters, so a picked address never
     * changes after it is passed on.
     */
    public PassAddressBean(String title, String name, double lat, double lng) {
        this.title = title;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getTitle() {
        return title;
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
