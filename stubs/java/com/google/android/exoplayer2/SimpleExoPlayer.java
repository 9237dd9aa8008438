// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a source for {@link #PLAYBACK_MS}: its events run on the main looper, and release cancels
 * those still pending.
 */
public class SimpleExoPlayer implements Player {

    /**
     * How long every media item plays: longer than the activity's 5 s close-button countdown.
     */
    public static final long PLAYBACK_MS = 8000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnalyticsListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private volatile boolean released;

    public static final class Builder {

        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare() {
        mediaSource.prepare(this);
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs a playback step on the main looper after delayMs, unless the player is released by then.
     */
    public void post(Runnable step, long delayMs) {
        handler.postDelayed(() -> {
            if (!released) {
                step.run();
            }
        }, delayMs);
    }

    /**
     * The source is loaded: READY, then ENDED once it has played when the player plays.
     */
    public void onSourceReady() {
        post(() -> setPlaybackState(STATE_READY), 0);
        if (playWhenReady) {
            post(() -> setPlaybackState(STATE_ENDED), PLAYBACK_MS);
        }
    }

    public void onSourceError(LoadEventInfo loadEventInfo, IOException error) {
        post(() -> {
            for (AnalyticsListener listener : listeners) {
                listener.onLoadError(new AnalyticsListener.EventTime(), loadEventInfo, null, error, false);
            }
        }, 0);
    }

    private void setPlaybackState(int state) {
        for (AnalyticsListener listener : listeners) {
            listener.onPlaybackStateChanged(new AnalyticsListener.EventTime(), state);
        }
    }
}
