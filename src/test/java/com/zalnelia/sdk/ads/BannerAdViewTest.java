/*
 * Robolectric tests of BannerAdView that check the ordered events its listener records, how often
 * each ad URL is requested, and the views it adds. They cover a mediated load, click and refresh
 * cycle with pause, resume and destroy, the synchronous load errors, and a mediation order in
 * which no network fills.
 */
package com.zalnelia.sdk.ads;

import static com.zalnelia.sdk.ads.TestSupport.idleFor;
import static com.zalnelia.sdk.ads.TestSupport.idleUntil;
import static com.zalnelia.sdk.ads.TestSupport.requestCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalnelia.sdk.ads.core.banner.BannerAdSize;
import com.zalnelia.sdk.ads.core.banner.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

    /**
     * The SDK-format network's banner URL for ad unit banner in test mode; its request count
     * measures refreshes.
     */
    private static final String ZALNELIA_BANNER = "/ads/zalnelia?adUnitId=banner&adType=banner&test=true";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TestSupport.Events events = new TestSupport.Events();

    private BannerAdView bannerAdView(String placementId) {
        BannerAdView bannerAdView = new BannerAdView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.placementId, placementId)
                .addAttribute(R.attr.adSize, "LARGE_BANNER")
                .build());
        bannerAdView.setBannerAdEventListener(events);
        activity.setContentView(bannerAdView);
        return bannerAdView;
    }

    @Test
    public void aBannerIsMediatedShownClickedAndRefreshed() throws Exception {
        TestSupport.initialize(true);
        BannerAdView bannerAdView = bannerAdView("banner");
        bannerAdView.loadAd();
        // Waits for the impression request as well as the display, so the assertions below see
        // both.
        idleUntil(() -> events.has("displayed") && requestCount("/track/impression?ad=banner") > 0);

        assertEquals(Arrays.asList("loaded", "displayed"), events.list);
        // The first banner comes from the improve URL, with the size parameters that
        // MediationBannerAdRequestFactory appends.
        assertEquals(1, requestCount("/ads/improve?adUnitId=banner&adType=banner&test=true&width="));
        View ad = bannerAdView.getChildAt(0);
        // The ad view is laid out at the LARGE_BANNER pixel size set through the adSize attribute.
        assertEquals(BannerAdSize.LARGE_BANNER.getWidthInPixels(), ad.getLayoutParams().width);
        assertEquals(BannerAdSize.LARGE_BANNER.getHeightInPixels(), ad.getLayoutParams().height);

        ad.performClick();
        // Robolectric records the started click intent instead of opening it.
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals("https://www.example.com/banner", click.getDataString());
        assertTrue(events.has("left"));

        // Each 30-second refresh adds one request to this URL; none are made while the view is
        // paused, and none follow after destroy.
        long loads = requestCount(ZALNELIA_BANNER);
        idleFor(30000);
        idleUntil(() -> Collections.frequency(events.list, "displayed") == 2);
        assertTrue(bannerAdView.getChildAt(0) != ad);
        // A 60-second pause covers two refresh periods, yet the count still shows only the one
        // refresh made before it.
        bannerAdView.pause();
        idleFor(60000);
        assertEquals(loads + 1, requestCount(ZALNELIA_BANNER));
        bannerAdView.resume();
        idleFor(30000);
        idleUntil(() -> Collections.frequency(events.list, "displayed") == 3);
        bannerAdView.destroy();
        idleFor(60000);
        assertEquals(loads + 2, requestCount(ZALNELIA_BANNER));
    }

    @Test
    public void loadErrorsReachTheListener() throws Exception {
        TestSupport.initialize(false);
        bannerAdView("banner").loadAd();
        // No idling is needed: the not-initialized failure is reported during loadAd().
        assertEquals(Collections.singletonList("failedToLoad:NotInitialized"), events.list);

        TestSupport.initialize(true);
        events.list.clear();
        BannerAdView noPlacement = new BannerAdView(activity);
        noPlacement.setBannerAdEventListener(events);
        noPlacement.loadAd();
        // An id missing from the config's ad units gives an empty mediation order, hence
        // NoAdapterFound.
        bannerAdView("unknown").loadAd();
        assertEquals(Arrays.asList("failedToLoad:NullPlacementId", "failedToLoad:NoAdapterFound"), events.list);
    }

    @Test
    public void whenNoNetworkFillsTheListenerHearsTheLastErrorOnce() throws Exception {
        TestSupport.initialize(true);
        bannerAdView("banner-nofill").loadAd();
        // The refresh tick falls due before the first network's answer is handled.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        idleUntil(() -> !events.list.isEmpty());
        // The extra second lets a late duplicate event arrive before the list is checked for a
        // single entry.
        idleFor(1000);

        // Both networks are tried exactly once, and only the last network's error reaches the
        // listener.
        assertEquals(Collections.singletonList("failedToLoad:EmptyAdData"), events.list);
        assertEquals(1, requestCount("/ads/zalnelia?adUnitId=banner-nofill"));
        assertEquals(1, requestCount("/ads/improve?adUnitId=banner-nofill"));
    }
}
