package com.privavo.slboss.common.data.volley;

/**
 * The request got no answer in time.
 */
public class TimeoutError extends VolleyError {

    /**
     * code is the HTTP status if Volley kept one, else -1.
     */
    public TimeoutError(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

}
