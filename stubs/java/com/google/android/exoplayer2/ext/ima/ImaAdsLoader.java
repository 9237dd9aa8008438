// Stand-in for ExoPlayer 2's IMA extension, which no registry here serves: only what
// ZalneliaAdsActivity calls. AdEvent is the real IMA SDK's.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Plays the ad of a VAST ad tag given as a data: URI, reporting its progress as AdEvents.
 */
public final class ImaAdsLoader {

    private final AdEvent.AdEventListener adEventListener;
    private SimpleExoPlayer player;

    private ImaAdsLoader(AdEvent.AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public static final class Builder {

        private AdEvent.AdEventListener adEventListener;

        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(adEventListener);
        }
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void release() {
        player = null;
    }

    /**
     * Reads the ad tag and plays its ad on the player: STARTED, THIRD_QUARTILE at 75% and
     * ALL_ADS_COMPLETED at its end.
     *
     * @throws IOException when the tag is no VAST document
     */
    public void playAds(DataSpec adTag) throws IOException {
        String uri = adTag.uri.toString();
        String root;
        try {
            byte[] vast = Base64.getDecoder().decode(uri.substring(uri.indexOf(",") + 1));
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(vast)).getDocumentElement().getTagName();
        } catch (Exception e) {
            throw new IOException("Unreadable ad tag", e);
        }
        if (!"VAST".equals(root)) {
            throw new IOException("Not a VAST document: " + root);
        }
        post(AdEventType.STARTED, 0);
        post(AdEventType.THIRD_QUARTILE, SimpleExoPlayer.PLAYBACK_MS * 3 / 4);
        post(AdEventType.ALL_ADS_COMPLETED, SimpleExoPlayer.PLAYBACK_MS);
    }

    private void post(AdEventType type, long delayMs) {
        player.post(() -> adEventListener.onAdEvent(new AdEvent() {
            @Override
            public AdEventType getType() {
                return type;
            }

            @Override
            public Ad getAd() {
                return null;
            }

            @Override
            public Map<String, String> getAdData() {
                return Collections.emptyMap();
            }
        }), delayMs);
    }
}
