/*
 * Robolectric tests of ZalneliaMediationInterstitialAd and ZalneliaAdsActivity for each ad format
 * the test ad units serve (image, HTML, video and VAST), plus failed displays and a load before
 * initialization. Each case loads and shows the ad through the show() helper, runs the activity
 * from the intent that show() asked for, and compares the ordered events the listener recorded,
 * such as loaded, displayed, left and closed.
 */
package com.zalnelia.sdk.ads;

import static com.zalnelia.sdk.ads.TestSupport.idleFor;
import static com.zalnelia.sdk.ads.TestSupport.idleUntil;
import static com.zalnelia.sdk.ads.TestSupport.requestCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnelia.sdk.ads.core.ui.ZalneliaAdsActivity;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private final TestSupport.Events events = new TestSupport.Events();

    /**
     * Loads the ad unit's interstitial, shows it, and starts the activity that show() asks for.
     */
    private ActivityController<ZalneliaAdsActivity> show(String adUnitId, String provider) throws Exception {
        // Initialized in test mode; a load that fails or answers twice would break the
        // single-loaded assertion below.
        TestSupport.initialize(true);
        ZalneliaMediationInterstitialAd ad = new ZalneliaMediationInterstitialAd(
                RuntimeEnvironment.getApplication(), adUnitId, events);
        ad.load();
        idleUntil(() -> !events.list.isEmpty());
        assertEquals(Collections.singletonList("loaded"), events.list);
        // Under Robolectric, show() only records the start intent, so the activity is built from
        // that intent below, with setup() running create, start and resume.
        ad.show();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // These are the extras that show() puts in the intent: the ad type's value and the chosen
        // network's AdProvider name.
        assertEquals("interstitial", intent.getStringExtra("adType"));
        assertEquals(provider, intent.getStringExtra("provider"));
        return Robolectric.buildActivity(ZalneliaAdsActivity.class, intent).setup();
    }

    private static int visibility(ZalneliaAdsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void anImageAdIsDisplayedClickedAndClosedAfterTheCountdown() throws Exception {
        ZalneliaAdsActivity activity = show("interstitial-image", "ZALNELIA").get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.staticImageLayout));
        idleUntil(() -> events.has("displayed") && requestCount("/track/impression?ad=image") > 0);
        // The privacy badge text and close icon belong to the ZALNELIA provider; the VAST test
        // checks the other provider's badge.
        assertEquals("Ads by Play Network", ((TextView) activity.findViewById(R.id.privacyPolicyText)).getText().toString());
        assertEquals(R.drawable.ic_close, shadowOf(activity.findViewById(R.id.privacyPolicyImage).getBackground()).getCreatedFromResId());

        // Clicking the image opens the click URL outside the app and records left.
        activity.findViewById(R.id.staticImageView).performClick();
        assertEquals("https://www.example.com/image",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The close button stays hidden until the five-second countdown, idled through below,
        // ends.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.staticImageCloseButton));
        idleFor(5000);
        assertEquals(View.VISIBLE, visibility(activity, R.id.staticImageCloseButton));
        activity.findViewById(R.id.staticImageCloseButton).performClick();

        // The click does not close the ad; only the close button reports closed and finishes the
        // activity.
        assertEquals(Arrays.asList("loaded", "displayed", "left", "closed"), events.list);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anHtmlAdIsDisplayedWhenItsPageFinishesAndFollowsLinksOutOfTheApp() throws Exception {
        ZalneliaAdsActivity activity = show("interstitial-html", "ZALNELIA").get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.htmlLayout));
        WebView webView = activity.findViewById(R.id.htmlWebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The HTML markup is loaded as data with a base URL, and the wrapping page adds a viewport
        // tag.
        String page = shadowWebView.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("name=\"viewport\"") && page.contains("<a href=\"https://www.example.com/html\">"));

        // The impression is tracked only once the page finishes, which the test triggers by
        // calling the client's callback.
        shadowWebView.getWebViewClient().onPageFinished(webView, "https://ad.adserver.example/");
        idleUntil(() -> requestCount("/track/impression?ad=html") > 0);
        // Returning true keeps the link out of the WebView; the link opens in another app instead.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/html"));
        assertEquals("https://www.example.com/html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // There is no closed event, since the activity is never closed here.
        assertEquals(Arrays.asList("loaded", "displayed", "left"), events.list);
    }

    @Test
    public void aVideoAdIsDisplayedAndCountsDownWhenReadyAndClosesAtItsEnd() throws Exception {
        ZalneliaAdsActivity activity = show("video", "ZALNELIA").get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.videoLayout));
        // The countdown appears once the player is ready, not when the activity starts.
        idleUntil(() -> visibility(activity, R.id.videoCountdownTextView) == View.VISIBLE);
        idleUntil(() -> requestCount("/track/impression?ad=video") > 0);
        // The activity finishes by itself at the video's end, with no click or close.
        idleUntil(activity::isFinishing);

        assertEquals(Arrays.asList("loaded", "displayed", "closed"), events.list);
    }

    @Test
    public void aVastAdShowsItsProvidersBadgeAndClosesWhenAllAdsComplete() throws Exception {
        // The VAST ad comes from the IMPROVE_DIGITAL network, which shows its own badge text and
        // icon.
        ZalneliaAdsActivity activity = show("vast", "IMPROVE_DIGITAL").get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.vastLayout));
        assertEquals("Ads by Partner Exchange", ((TextView) activity.findViewById(R.id.privacyPolicyText)).getText().toString());
        assertEquals(R.drawable.ic_improve_digital,
                shadowOf(((ImageView) activity.findViewById(R.id.privacyPolicyImage)).getBackground()).getCreatedFromResId());
        idleUntil(() -> events.has("displayed"));
        // The countdown is visible once the ad is displayed.
        assertEquals(View.VISIBLE, visibility(activity, R.id.vastCountdownTextView));
        idleUntil(activity::isFinishing);

        assertEquals(Arrays.asList("loaded", "displayed", "closed"), events.list);
    }

    @Test
    public void aVastAdWithoutMarkupFailsToDisplayOnceAndTheActivityStops() throws Exception {
        // Tearing the activity down after the failure must not report a second failedToDisplay.
        ActivityController<ZalneliaAdsActivity> controller = show("vast-empty", "IMPROVE_DIGITAL");
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("loaded", "failedToDisplay:EmptyAdData"), events.list);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void anUnreadableVideoFailsToDisplay() throws Exception {
        // A video that cannot be fetched is reported as AssetDownload rather than as a player
        // error.
        show("video-missing", "ZALNELIA");
        idleUntil(() -> events.list.size() > 1);

        assertEquals(Arrays.asList("loaded", "failedToDisplay:AssetDownload"), events.list);
    }

    @Test
    public void anActivityStartedWithoutAdTypeReportsEmptyAdData() {
        // The ad is registered but never loaded, so the activity has no ad data; without an adType
        // extra it reports EmptyAdData through this ad's listener and finishes during create().
        ZalneliaAdsActivity.setInterstitialAd(new ZalneliaMediationInterstitialAd(
                RuntimeEnvironment.getApplication(), "interstitial-image", events));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZalneliaAdsActivity.class)
                .putExtra("provider", "ZALNELIA");
        ActivityController<ZalneliaAdsActivity> controller = Robolectric.buildActivity(ZalneliaAdsActivity.class, intent).create();

        assertEquals(Collections.singletonList("failedToDisplay:EmptyAdData"), events.list);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void loadBeforeInitializationFails() throws Exception {
        TestSupport.initialize(false);
        // Asserted without idling, since load() reports NotInitialized before returning and sends
        // no request.
        new ZalneliaMediationInterstitialAd(RuntimeEnvironment.getApplication(), "interstitial-image", events).load();

        assertEquals(Collections.singletonList("failedToLoad:NotInitialized"), events.list);
    }
}
