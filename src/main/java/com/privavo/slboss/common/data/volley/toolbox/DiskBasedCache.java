/*
 * Wraps Volley's disk cache so it can stand wherever the project's Cache type is expected, with
 * both constructors passing their arguments unchanged.
 */
package com.privavo.slboss.common.data.volley.toolbox;

import com.privavo.slboss.common.data.volley.Cache;

import java.io.File;

/**
 * Volley's disk cache under the project's Cache type.
 */
public class DiskBasedCache extends com.android.volley.toolbox.DiskBasedCache implements Cache {

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    /**
     * Leaves the size limit at Volley's own default.
     */
    public DiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }

}
