/*
 * Loads one image banner: load() asks the API client for banner ad data on the io scheduler, and
 * show() runs on the main thread to build a clickable ImageView, hand it to the listener and fill
 * it through Picasso. The listener hears loaded, then displayed or failedToDisplay once the image
 * arrives, and leftApplication on each successful click. destroy() may come at any point: it
 * disposes the pending request and cancels Picasso, and nulling imageView stops a show() that is
 * still running from going on.
 */
package com.zalnelia.sdk.ads.mediation.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.base.AdType;
import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAd;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdListener;
import com.zalnelia.sdk.ads.mediation.banner.MediationBannerAdRequest;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.rx.ZalneliaAdsRxSchedulers;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.Disposable;

/**
 * An image banner loaded from the request's ad URL and shown with Picasso.
 */
public class ZalneliaMediationBannerAd implements MediationBannerAd {

    private final Context context;
    private final MediationBannerAdRequest request;
    private final MediationBannerAdListener listener;
    /**
     * Held only so that destroy() can stop a request still in flight.
     */
    private Disposable disposable;
    /**
     * Null before show() and after destroy(); getView() returns this field.
     */
    private ImageView imageView;

    public ZalneliaMediationBannerAd(Context context, MediationBannerAdRequest request, MediationBannerAdListener listener) {
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    void load() {
        ZalneliaAdsRxSchedulers schedulers = SDKDependencyProvider.getZalneliaAdsRxSchedulers();
        // Errors are cast to ZalneliaAdsError and passed along with this ad, so the listener can
        // release it.
        disposable = SDKDependencyProvider.getZalneliaAdsApiClient()
                .loadAd(new BaseRequest(request.getUrl(), request.getAdProvider(), AdType.BANNER))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(this::show, e -> listener.onAdFailedToLoad((ZalneliaAdsError) e, this));
    }

    private void show(AdData adData) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> {
            try {
                // A NullPointerException, or no app that can open the click URL, is only logged,
                // and leftApplication is then not reported.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getClickUrl())));
                listener.onAdLeftApplication();
            } catch (NullPointerException | ActivityNotFoundException e) {
                SDKDependencyProvider.getLoggingUtilAds().error("Banner click failed: " + e.getMessage());
            }
        });
        // The view is handed over first, so that a cached image's synchronous callback cannot
        // report the display before the load.
        listener.onAdLoaded(this);
        // A banner destroyed meanwhile has released this ad in onAdLoaded.
        if (imageView == null) {
            return;
        }
        // adm is used as the image location; a successful image load counts as the display and
        // sends the burl through the tracker.
        Picasso.get().load(adData.getAdm()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                listener.onAdDisplayed();
                SDKDependencyProvider.getZalneliaAdsTracker().sendBurl(context, adData.getBurl());
            }

            @Override
            public void onError(Exception e) {
                listener.onAdFailedToDisplay(new ZalneliaAdsError(ErrorCodes.AssetDownload,
                        ErrorCodes.AssetDownload.getMessage(), ZalneliaMediationBannerAd.class.getName()));
            }
        });
    }

    @Override
    public View getView() {
        return imageView;
    }

    @Override
    public void destroy() {
        // Disposing keeps show() from ever running for a request that is still pending.
        if (disposable != null) {
            disposable.dispose();
        }
        if (imageView != null) {
            // Cancelling drops Picasso's callback, so no displayed or failedToDisplay event
            // follows the destroy.
            Picasso.get().cancelRequest(imageView);
            imageView = null;
        }
    }
}
