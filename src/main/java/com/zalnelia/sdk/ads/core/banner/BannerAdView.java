package com.zalnelia.sdk.ads.core.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

/**
 * A view that shows banner ads. It can be declared in a layout with the placementId and adSize
 * attributes, or made in code; its {@link BannerAdController} does the loading.
 */
public class BannerAdView extends RelativeLayout {

    private final BannerAdController bannerAdController;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        bannerAdController = new BannerAdController(this, attributeSet);
    }

    public void loadAd() {
        bannerAdController.loadAd();
    }

    public void setAdUnitId(String adUnitId) {
        bannerAdController.setAdUnitId(adUnitId);
    }

    public void setBannerAdSize(BannerAdSize adSize) {
        bannerAdController.setBannerAdSize(adSize);
    }

    public void setBannerAdEventListener(BannerAdEventListener bannerAdEventListener) {
        bannerAdController.setBannerAdEventListener(bannerAdEventListener);
    }

    public void pause() {
        bannerAdController.pause();
    }

    public void resume() {
        bannerAdController.resume();
    }

    public void destroy() {
        bannerAdController.destroy();
    }

    /**
     * Shows the ad's view in place of the one shown before.
     */
    void addAdView(View adView, RelativeLayout.LayoutParams layoutParams) {
        removeAllViews();
        addView(adView, layoutParams);
    }

    public interface BannerAdEventListener {

        void onAdLoaded(BannerAdView bannerAdView);

        void onAdFailedToLoad(BannerAdView bannerAdView, ZalneliaAdsError error);

        void onAdDisplayed(BannerAdView bannerAdView);

        void onAdFailedToDisplay(BannerAdView bannerAdView, ZalneliaAdsError error);

        void onAdClosed(BannerAdView bannerAdView);

        void onAdLeftApplication(BannerAdView bannerAdView);
    }
}
