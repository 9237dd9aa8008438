// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens media by URI: asset:/// from the app's assets, anything else as a URL.
 */
public final class DefaultDataSourceFactory {

    private final Context context;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
    }

    public InputStream open(Uri uri) throws IOException {
        if ("asset".equals(uri.getScheme())) {
            return context.getAssets().open(uri.getPath().substring(1));
        }
        return new URL(uri.toString()).openStream();
    }
}
