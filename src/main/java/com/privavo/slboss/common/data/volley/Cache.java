package com.privavo.slboss.common.data.volley;

/**
 * The project's name for Volley's cache; Cache.Entry is Volley's entry.
 */
public interface Cache extends com.android.volley.Cache {
}
