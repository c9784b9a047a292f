package com.privavo.slboss.common.data.volley;

/**
 * The server's answer could not be read.
 */
public class ParseError extends VolleyError {

    /**
     * code is -1 for an unreadable reply, or 0 when the callback failed.
     */
    public ParseError(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

}
