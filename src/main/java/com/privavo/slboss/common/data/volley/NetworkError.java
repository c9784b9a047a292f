package com.privavo.slboss.common.data.volley;

/**
 * The server could not be reached.
 */
public class NetworkError extends VolleyError {

    /**
     * code is the HTTP status, or -1 when no reply arrived.
     */
    public NetworkError(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

}
