package com.privavo.slboss.common.data.volley;

/**
 * The server answered with an error status.
 */
public class ServerError extends VolleyError {

    /**
     * code is the HTTP status Volley received, or -1 without one.
     */
    public ServerError(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

}
