// The README's start: a host app using the SDK, run by Robolectric with `mvn test -Dtest=ExampleApp`.
// It starts the ad service's stand-in, initializes the SDK in test mode, shows a banner, then an
// interstitial and a rewarded video, and prints each callback that it hears.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalnelia.sdk.ads.R;
import com.zalnelia.sdk.ads.ZalneliaAds;
import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.core.banner.BannerAdView;
import com.zalnelia.sdk.ads.core.ui.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.initialization.InitializationStatus;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationRewardedVideoAd;
import com.zalnelia.sdk.ads.mediation.rewarded.MediationRewardedVideoListener;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;
import com.zalnelia.sdk.ads.utils.settings.Settings;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Runs under Robolectric, so Android classes run on the JVM and main-looper work is advanced by
 * runFor.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * Filled by the listeners and read by the runUntil conditions; the copy-on-write list lets a
     * condition read while an event is added without a ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        AdServer.start();
        // Android creates the manifest's content providers; under Robolectric the host does.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the activity through create, start and resume, giving a live context and a
        // window for the banner.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The callback records "SDK " plus the status, so a FAILED result also lands in the list.
        ZalneliaAds.initialize(activity, new Settings(true), status -> print("SDK " + status));
        // Only INITIALIZED satisfies this, so after FAILED the wait runs until runUntil's bound
        // and the test goes on.
        runUntil(() -> heard.contains("SDK " + InitializationStatus.INITIALIZED));

        BannerAdView banner = new BannerAdView(activity);
        banner.setAdUnitId("banner");
        banner.setBannerAdSize(BannerAdSize.BANNER);
        banner.setBannerAdEventListener(new Listener("banner"));
        // Putting the banner in the content view places it in the activity's view hierarchy before
        // it loads.
        activity.setContentView(banner);
        banner.loadAd();
        // Waits for the display callback, not the load one, which arrives through the Listener's
        // BannerAdView overloads.
        runUntil(() -> heard.contains("banner onAdDisplayed"));

        ZalneliaMediationInterstitialAd interstitial =
                new ZalneliaMediationInterstitialAd(activity, "interstitial-image", new Listener("interstitial"));
        interstitial.load();
        runUntil(() -> heard.contains("interstitial onAdLoaded"));
        // show() starts ZalneliaAdsActivity with an intent; Robolectric only records that intent,
        // so the next line creates the activity.
        interstitial.show();
        ActivityController<ZalneliaAdsActivity> shown = launchStartedActivity(activity);
        runUntil(() -> heard.contains("interstitial onAdDisplayed"));
        // The user closes it once the close button appears.
        runFor(5000);
        // The button is looked up in the shown activity's layout, and performClick runs its click
        // listener at once.
        shown.get().findViewById(R.id.staticImageCloseButton).performClick();
        // Takes the activity down through pause, stop and destroy, as Android would once it is
        // closed.
        shown.pause().stop().destroy();

        ZalneliaMediationRewardedVideoAd rewarded =
                new ZalneliaMediationRewardedVideoAd(activity, "video", new Listener("rewarded"));
        rewarded.load();
        runUntil(() -> heard.contains("rewarded onAdLoaded"));
        rewarded.show();
        shown = launchStartedActivity(activity);
        // The rewarded ad is waited on until it closes, with no click from the test.
        runUntil(() -> heard.contains("rewarded onAdClosed"));
        shown.pause().stop().destroy();
        // The banner is released last, after both full-screen ads are done.
        banner.destroy();
    }

    /**
     * Does what Android does with the activity that show() starts.
     */
    private static ActivityController<ZalneliaAdsActivity> launchStartedActivity(Activity activity) {
        // Takes the oldest intent the application recorded as started and removes it from the
        // record; it is null if nothing was started.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Building from the intent hands its extras to the activity, and setup() brings it to
        // resumed.
        return Robolectric.buildActivity(ZalneliaAdsActivity.class, intent).setup();
    }

    /**
     * Polls at most 2000 times, and on each pass sleeps 5 ms of real time for background threads,
     * then idles the main looper for 10 ms. That bounds the wait at about 10 s of sleep and 20 s
     * of looper time, after which it returns without failing.
     */
    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            runFor(10);
        }
    }

    private static void runFor(long millis) {
        // idleFor moves the main looper's clock forward and runs every task due within that span,
        // so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Recorded first, so the polling conditions can match it, then echoed to standard output.
     */
    private void print(String event) {
        heard.add(event);
        System.out.println("ExampleApp: " + event);
    }

    /**
     * Serves both listener interfaces; each BannerAdView overload drops the view and forwards to
     * its plain form, so banner, interstitial and rewarded events all read "<ad> <callback>".
     */
    private class Listener implements MediationRewardedVideoListener, BannerAdView.BannerAdEventListener {

        /**
         * The label that starts each recorded event, as in "banner onAdDisplayed".
         */
        private final String ad;

        Listener(String ad) {
            this.ad = ad;
        }

        @Override public void onAdLoaded() { print(ad + " onAdLoaded"); }
        @Override public void onAdFailedToLoad(ZalneliaAdsError error) { print(ad + " onAdFailedToLoad " + error); }
        @Override public void onAdDisplayed() { print(ad + " onAdDisplayed"); }
        @Override public void onAdFailedToDisplay(ZalneliaAdsError error) { print(ad + " onAdFailedToDisplay " + error); }
        @Override public void onAdClosed() { print(ad + " onAdClosed"); }
        @Override public void onAdLeftApplication() { print(ad + " onAdLeftApplication"); }
        /**
         * The reward object itself is not printed or recorded.
         */
        @Override public void onUserRewardEarned(Object reward) { print(ad + " onUserRewardEarned"); }
        @Override public void onAdLoaded(BannerAdView view) { onAdLoaded(); }
        @Override public void onAdFailedToLoad(BannerAdView view, ZalneliaAdsError error) { onAdFailedToLoad(error); }
        @Override public void onAdDisplayed(BannerAdView view) { onAdDisplayed(); }
        @Override public void onAdFailedToDisplay(BannerAdView view, ZalneliaAdsError error) { onAdFailedToDisplay(error); }
        @Override public void onAdClosed(BannerAdView view) { onAdClosed(); }
        @Override public void onAdLeftApplication(BannerAdView view) { onAdLeftApplication(); }
    }
}
