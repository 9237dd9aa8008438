/*
 * Drives a rewarded ad from load to close under Robolectric and checks which listener callbacks
 * arrive, and in what order. show initializes the SDK and loads through the mediation adapter
 * until "loaded" is recorded. It then calls show and builds the activity from the intent the app
 * was asked to start. Each test idles the main looper so that the player's delayed events can run.
 */
package com.zalnelia.sdk.ads;

import static com.zalnelia.sdk.ads.TestSupport.idleFor;
import static com.zalnelia.sdk.ads.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalnelia.sdk.ads.core.ui.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationRewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdTest {

    private final TestSupport.RewardedEvents events = new TestSupport.RewardedEvents();

    private ActivityController<ZalneliaAdsActivity> show(String adUnitId) throws Exception {
        TestSupport.initialize(true);
        ZalneliaMediationRewardedVideoAd ad = new ZalneliaMediationRewardedVideoAd(
                RuntimeEnvironment.getApplication(), adUnitId, events);
        ad.load();
        idleUntil(() -> events.has("loaded"));
        ad.show();
        // The adapter does not build the activity itself; the test takes the intent it started and
        // runs that activity's lifecycle through setup.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("rewardedVideo", intent.getStringExtra("adType"));
        return Robolectric.buildActivity(ZalneliaAdsActivity.class, intent).setup();
    }

    @Test
    public void aVideoWatchedToItsEndPaysTheReward() throws Exception {
        ZalneliaAdsActivity activity = show("video").get();
        // The activity finishes by itself once playback ends, so waiting for isFinishing covers
        // display, reward and close.
        idleUntil(activity::isFinishing);

        assertEquals(Arrays.asList("loaded", "displayed", "reward", "closed"), events.list);
    }

    @Test
    public void aVideoClosedBeforeItsEndPaysNothing() throws Exception {
        ActivityController<ZalneliaAdsActivity> controller = show("video");
        View closeButton = controller.get().findViewById(R.id.videoCloseButton);
        // The close button only becomes visible after a countdown, so clicking earlier would do
        // nothing.
        idleUntil(() -> closeButton.getVisibility() == View.VISIBLE);
        closeButton.performClick();
        // Destroying the activity releases the player, and idling 10 s more than covers the rest
        // of the video, so a reward still pending would have reached the list.
        controller.pause().stop().destroy();
        idleFor(10000);

        assertEquals(Arrays.asList("loaded", "displayed", "closed"), events.list);
    }

    @Test
    public void aVastAdPastItsThirdQuartilePaysTheReward() throws Exception {
        ZalneliaAdsActivity activity = show("vast").get();
        idleUntil(activity::isFinishing);

        assertEquals(Arrays.asList("loaded", "displayed", "reward", "closed"), events.list);
    }
}
