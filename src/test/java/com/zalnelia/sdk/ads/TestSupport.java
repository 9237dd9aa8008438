/*
 * Does the host app's side of the tests: it starts the local ad server, initializes the SDK and
 * pumps the main looper. A RewardedEvents object records each ad callback as a word, so a test can
 * compare the whole sequence with one list. initialize must come first in each test, because the
 * server and Picasso's provider it sets up are needed by every later load.
 */
package com.zalnelia.sdk.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.zalnelia.sdk.ads.core.banner.BannerAdView;
import com.zalnelia.sdk.ads.initialization.InitializationStatus;
import com.zalnelia.sdk.ads.mediation.MediationAdListener;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.settings.Settings;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Does the host app's part for the tests: the ad service's stand-in, Picasso's provider and SDK
 * initialization, and runs the main looper until what a test waits for has happened.
 */
final class TestSupport {

    /**
     * Initializes the SDK for this app, or for an app the config map lacks, and waits for the result.
     */
    static InitializationStatus initialize(boolean knownApp) throws Exception {
        // start returns at once when port 443 is already bound, so calling this in every test
        // reuses one server.
        AdServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context app = RuntimeEnvironment.getApplication();
        // The wrapper must also return itself from getApplicationContext; otherwise SDK code that
        // asks for the application context would get the real app and its real package name.
        Context context = knownApp ? app : new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return "com.example.unknown";
            }
        };
        // A one-element array lets the lambda store the callback result, since a plain local would
        // have to be effectively final.
        InitializationStatus[] status = new InitializationStatus[1];
        ZalneliaAds.initialize(context, new Settings(true), result -> status[0] = result);
        idleUntil(() -> status[0] != null);
        return status[0];
    }

    /**
     * Runs the main looper, its clock included, until the condition holds.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time: 20 s before the test fails with "timed
        // out waiting".
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            // The sleep gives background threads (network, media loading) real time to finish and
            // post back to the main looper.
            Thread.sleep(5);
            // Each round advances the looper clock 10 ms. For example, a step posted 8000 ms ahead
            // needs about 800 rounds, at least 4 s of real sleep.
            idleFor(10);
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts the recorded server requests whose path and query begin with prefix.
     */
    static long requestCount(String prefix) {
        return AdServer.requests.stream().filter(request -> request.startsWith(prefix)).count();
    }

    /**
     * Records each callback of an ad as a word, a failure with its error code.
     */
    static class Events implements MediationAdListener, BannerAdView.BannerAdEventListener {

        /**
         * A copy-on-write list, so callbacks may add from any thread while a test reads or
         * compares it.
         */
        final List<String> list = new CopyOnWriteArrayList<>();

        boolean has(String event) {
            return list.contains(event);
        }

        @Override
        public void onAdLoaded() {
            list.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(ZalneliaAdsError error) {
            list.add("failedToLoad:" + error.getErrorCode());
        }

        @Override
        public void onAdDisplayed() {
            list.add("displayed");
        }

        @Override
        public void onAdFailedToDisplay(ZalneliaAdsError error) {
            list.add("failedToDisplay:" + error.getErrorCode());
        }

        @Override
        public void onAdClosed() {
            list.add("closed");
        }

        @Override
        public void onAdLeftApplication() {
            list.add("left");
        }

        /**
         * The banner overloads drop the view and delegate, so banner events land in the same list
         * under the same words.
         */
        @Override
        public void onAdLoaded(BannerAdView bannerAdView) {
            onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(BannerAdView bannerAdView, ZalneliaAdsError error) {
            onAdFailedToLoad(error);
        }

        @Override
        public void onAdDisplayed(BannerAdView bannerAdView) {
            onAdDisplayed();
        }

        @Override
        public void onAdFailedToDisplay(BannerAdView bannerAdView, ZalneliaAdsError error) {
            onAdFailedToDisplay(error);
        }

        @Override
        public void onAdClosed(BannerAdView bannerAdView) {
            onAdClosed();
        }

        @Override
        public void onAdLeftApplication(BannerAdView bannerAdView) {
            onAdLeftApplication();
        }
    }

    static final class RewardedEvents extends Events implements MediationRewardedVideoListener {

        @Override
        public void onUserRewardEarned(Object reward) {
            list.add("reward");
        }
    }
}
