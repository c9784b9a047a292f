package com.privavo.slboss.module.main.bean;

import java.io.Serializable;

/**
 * A notice (notice/list.do); passed to AddNotice and NoticeListPicView under "bean".
 */
public class NoticeBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String createTime;
    // picture names separated by ",", may be empty
    private String pics;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Check for empty before splitting: "".split(",") gives one empty element, not none.
     */
    public String getPics() {
        return pics;
    }
}
