// Host app stand-in: where a request's answer may come from.
package com.torbedor.iReader.module.proxy;

public class NetProxy {
    public enum CacheMode {
        /** the backend only */
        NET_ONLY,
        /** an earlier answer first, when there is one, then the backend's */
        CACHE_THEN_NET,
        /** an earlier answer only */
        CACHE_ONLE
    }
}
