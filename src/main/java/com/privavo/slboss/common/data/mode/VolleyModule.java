package com.privavo.slboss.common.data.mode;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.privavo.slboss.common.base.App;

/**
 * Base of the request modules: holds the one Volley RequestQueue the app sends through.
 */
public class VolleyModule {

    private static RequestQueue requestQueue;

    /**
     * Application the queue belongs to; a new App (a new process run) gets a new queue.
     */
    private static App queueOwner;

    /**
     * The app's request queue, created and started on first use.
     */
    public static synchronized RequestQueue getRequestQueue() {
        // Must be non-null here; the queue needs a Context.
        App app = App.getInstance();
        // A different App means the queue was made for an earlier Application; it is stopped so
        // its threads end.
        if (requestQueue == null || queueOwner != app) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            // newRequestQueue also starts the queue.
            requestQueue = Volley.newRequestQueue(app);
            queueOwner = app;
        }
        return requestQueue;
    }

}
