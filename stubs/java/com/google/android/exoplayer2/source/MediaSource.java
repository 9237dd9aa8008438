// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.SimpleExoPlayer;

public abstract class MediaSource {

    /**
     * Names a period of the media. The stand-in player plays one and passes null.
     */
    public static final class MediaPeriodId {
    }

    /**
     * Loads the media for the player, which then hears that it is ready or failed.
     */
    public abstract void prepare(SimpleExoPlayer player);
}
