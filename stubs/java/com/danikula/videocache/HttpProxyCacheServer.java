// Stand-in for AndroidVideoCache, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.danikula.videocache;

import java.util.HashMap;
import java.util.Map;

/**
 * A caching proxy that caches nothing: media is read from its own URL, and no cache ever
 * becomes available to the registered listeners.
 */
public class HttpProxyCacheServer {

    private final Map<CacheListener, String> cacheListeners = new HashMap<>();

    public synchronized void registerCacheListener(CacheListener cacheListener, String url) {
        cacheListeners.put(cacheListener, url);
    }

    public synchronized void unregisterCacheListener(CacheListener cacheListener) {
        cacheListeners.remove(cacheListener);
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
