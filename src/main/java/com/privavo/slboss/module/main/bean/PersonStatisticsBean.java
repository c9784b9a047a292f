package com.privavo.slboss.module.main.bean;

import java.io.Serializable;

/**
 * A user of the user list (user/list.do); passed to PersonRechargeList under "bean".
 */
public class PersonStatisticsBean implements Serializable {
    private String id;
    private String nickName;
    // avatar: picture name under IMG_SERVE, or a full http address
    private String pic;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Check for an http prefix before adding the IMG_SERVE base. A full address must be used as it
     * is.
     */
    public String getPic() {
        return pic;
    }
}
