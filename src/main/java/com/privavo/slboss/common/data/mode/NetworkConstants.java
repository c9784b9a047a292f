package com.privavo.slboss.common.data.mode;

/**
 * Server addresses. HOUGE_URL comes from the system property "slboss.server" (default
 * http://localhost:8808/) and always ends with '/'; request paths are appended to it.
 */
public class NetworkConstants {

    /**
     * Read once when the class loads; IMG_SERVE is built from this first value and does not follow
     * later changes.
     */
    public static String HOUGE_URL = serverUrl();

    /**
     * Images are served at IMG_SERVE + name.
     */
    public static String IMG_SERVE = HOUGE_URL + "img/";

    /**
     * Suffix that asks the image server for a thumbnail.
     */
    public static final String PIC_SMALL = "?size=small";

    /**
     * Local files are absolute paths; server picture names and URLs never start with it.
     */
    public static final String PATH = "/";

    private static String serverUrl() {
        String url = System.getProperty("slboss.server", "http://localhost:8808/");
        return url.endsWith("/") ? url : url + "/";
    }

}
