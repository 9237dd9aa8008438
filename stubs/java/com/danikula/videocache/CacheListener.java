// Stand-in for AndroidVideoCache, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
