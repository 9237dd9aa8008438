/*
 * Hands out RxJava's io and computation schedulers and Android's main-thread scheduler; the ad
 * loaders fetch on io and deliver their results on the main thread.
 */
package com.zalnelia.sdk.ads.utils.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ZalneliaAdsRxSchedulers {

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler computation() {
        return Schedulers.computation();
    }

    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
