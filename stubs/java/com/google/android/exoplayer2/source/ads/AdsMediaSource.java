// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2.source.ads;

import android.os.Handler;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Content with ads inserted: its loader plays the ads of the ad tag, and a tag it can't load is
 * the source's load error.
 */
public final class AdsMediaSource extends MediaSource {

    private final DataSpec adTagDataSpec;
    private final ImaAdsLoader adsLoader;
    private Handler eventHandler;
    private MediaSourceEventListener eventListener;

    public AdsMediaSource(MediaSource contentMediaSource, DataSpec adTagDataSpec, Object adsId,
                          ProgressiveMediaSource.Factory adMediaSourceFactory, ImaAdsLoader adsLoader,
                          PlayerView adViewProvider) {
        this.adTagDataSpec = adTagDataSpec;
        this.adsLoader = adsLoader;
    }

    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        this.eventHandler = handler;
        this.eventListener = eventListener;
    }

    @Override
    public void prepare(SimpleExoPlayer player) {
        try {
            adsLoader.playAds(adTagDataSpec);
        } catch (IOException e) {
            if (eventListener != null) {
                eventHandler.post(() -> eventListener.onLoadError(
                        0, null, new LoadEventInfo(adTagDataSpec.uri), null, e, false));
            }
        }
    }
}
