// Stand-in for ExoPlayer 2, which no registry here serves: only what ZalneliaAdsActivity calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /**
     * Returns only the name and Android release, while ExoPlayer also appends the app's version
     * and the library version.
     */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    public static Uri getDataUriForString(String mimeType, String data) {
        return Uri.parse("data:" + mimeType + ";base64,"
                + Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)));
    }
}
