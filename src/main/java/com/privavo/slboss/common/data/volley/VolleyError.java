package com.privavo.slboss.common.data.volley;

/**
 * Request failure handed to the screens: the server's refusal code and message, or (in the
 * subclasses) a transport failure.
 */
public class VolleyError extends com.android.volley.VolleyError {

    /**
     * Server code of the refusal (80000 = not logged in), or the HTTP status / -1 for transport
     * failures.
     */
    private final int code;

    /**
     * For server refusals: no cause, and code is the envelope's code.
     */
    public VolleyError(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Protected, so only subclasses and this package attach a cause.
     */
    protected VolleyError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
