/*
 * Scales each size's dp values to pixels with the system display density, except that a negative
 * width stands for the whole screen width in pixels.
 */
package com.zalnelia.sdk.ads.core.banner;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Banner sizes in dp. SMART_BANNER is as wide as the screen.
 */
public enum BannerAdSize {
    SMART_BANNER(-1, 50),
    BANNER(320, 50),
    LARGE_BANNER(320, 100),
    MEDIUM_RECTANGLE(300, 250),
    LEADERBOARD(728, 90);

    private final int width;
    private final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // BANNER at density 2.0 gives round(320 × 2.0) = 640; SMART_BANNER's -1 skips scaling and
        // returns widthPixels. The metrics come from Resources.getSystem(), not from any
        // activity's resources.
        return width < 0 ? displayMetrics.widthPixels : Math.round(width * displayMetrics.density);
    }

    public int getHeightInPixels() {
        return Math.round(height * Resources.getSystem().getDisplayMetrics().density);
    }
}
