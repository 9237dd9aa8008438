// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A media file read from its URI: readable with data is ready to play, anything else is a load
 * error.
 */
public final class ProgressiveMediaSource extends MediaSource {

    private final DefaultDataSourceFactory dataSourceFactory;
    private final Uri uri;

    private ProgressiveMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public void prepare(SimpleExoPlayer player) {
        new Thread(() -> {
            try (InputStream inputStream = dataSourceFactory.open(uri)) {
                if (inputStream.read() < 0) {
                    throw new IOException("No media data at " + uri);
                }
                player.onSourceReady();
            } catch (IOException e) {
                player.onSourceError(new LoadEventInfo(uri), e);
            }
        }).start();
    }

    public static final class Factory {

        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(dataSourceFactory, mediaItem.uri);
        }
    }
}
