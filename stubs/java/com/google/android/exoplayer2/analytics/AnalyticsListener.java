// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import java.io.IOException;

public interface AnalyticsListener {

    /**
     * When an event happened, by the device's clock.
     */
    final class EventTime {

        public final long realtimeMs = android.os.SystemClock.elapsedRealtime();
    }

    default void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
    }

    default void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                             IOException error, boolean wasCanceled) {
    }

    default void onPlaybackStateChanged(EventTime eventTime, int state) {
    }
}
