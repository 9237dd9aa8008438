package com.zalnelia.sdk.ads.mediation.banner;

import android.view.View;

/**
 * A banner loaded by a mediation network.
 */
public interface MediationBannerAd {

    View getView();

    void destroy();
}
