package com.zalnelia.sdk.ads.core.banner.scheduler;

import com.zalnelia.sdk.ads.utils.rx.ZalneliaAdsRxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Runs the refresh runnable on the main thread once every refresh rate, the first time one
 * period after start.
 */
public class BannerAdRefreshScheduler {

    private final ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers;
    private final Runnable refreshRunnable;
    private int refreshRate;
    private Disposable disposable;

    public BannerAdRefreshScheduler(ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers, Runnable refreshRunnable) {
        this.zalneliaAdsRxSchedulers = zalneliaAdsRxSchedulers;
        this.refreshRunnable = refreshRunnable;
    }

    /**
     * @param refreshRate seconds between refreshes, used from the next start
     */
    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public void start() {
        stop();
        disposable = Observable.interval(refreshRate, TimeUnit.SECONDS, zalneliaAdsRxSchedulers.mainThread())
                .subscribe(tick -> refreshRunnable.run());
    }

    public void stop() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
