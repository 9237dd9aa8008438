// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * The load that an event is about.
 */
public final class LoadEventInfo {

    public final Uri uri;

    public LoadEventInfo(Uri uri) {
        this.uri = uri;
    }
}
