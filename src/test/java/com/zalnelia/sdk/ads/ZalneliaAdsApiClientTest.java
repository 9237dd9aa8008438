/*
 * Checks the SDK's API client and tracker against the local HTTPS ad server. The first test checks
 * that a served interstitial is parsed into AdData. The second checks the error codes for no fill,
 * a creative of the wrong type, a 404 and an unreachable host. The last checks that tracking emits
 * the response body, and that a failing tracking URL completes with no value and no error.
 */
package com.zalnelia.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnelia.sdk.ads.core.api.ZalneliaAdsApiClient;
import com.zalnelia.sdk.ads.core.base.AdData;
import com.zalnelia.sdk.ads.core.base.AdType;
import com.zalnelia.sdk.ads.core.request.BaseRequest;
import com.zalnelia.sdk.ads.core.tracking.TrackingRequest;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.providers.AdProvider;
import com.zalnelia.sdk.ads.utils.error.ErrorCodes;
import com.zalnelia.sdk.ads.utils.error.ZalneliaAdsError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ZalneliaAdsApiClientTest {

    private static final String ADS = "https://adsdk.ads.example/ads/zalnelia";

    private final ZalneliaAdsApiClient apiClient = SDKDependencyProvider.getZalneliaAdsApiClient();

    @Before
    public void startServer() throws Exception {
        AdServer.start();
    }

    /**
     * Waits up to 20 s and returns the first error. If the load succeeds instead, get(0) on the
     * empty error list throws and the test fails.
     */
    private ZalneliaAdsError loadError(String url, AdType adType) {
        return (ZalneliaAdsError) apiClient.loadAd(new BaseRequest(url, AdProvider.ZALNELIA, adType))
                .test().awaitDone(20, TimeUnit.SECONDS).errors().get(0);
    }

    @Test
    public void loadAdParsesTheServedAd() {
        String url = BaseRequest.createAdUrl(ADS, "interstitial-html", AdType.INTERSTITIAL, true);
        AdData adData = apiClient.loadAd(new BaseRequest(url, AdProvider.ZALNELIA, AdType.INTERSTITIAL)).blockingFirst();

        assertEquals("html", adData.getType());
        assertTrue(adData.getAdm().startsWith("<a href="));
        assertEquals("https://adsdk.ads.example/track/impression?ad=html", adData.getBurl());
        // The last createAdUrl argument, true, is what adds test=true to the query.
        assertTrue(AdServer.requests.contains("/ads/zalnelia?adUnitId=interstitial-html&adType=interstitial&test=true"));
    }

    @Test
    public void loadAdReportsNoFillAWrongCreativeAndNetworkErrors() {
        // The server has no file for adUnitId "nothing", so it answers 204, which the client
        // reports as EmptyAdData.
        assertEquals(ErrorCodes.EmptyAdData,
                loadError(BaseRequest.createAdUrl(ADS, "nothing", AdType.INTERSTITIAL, false), AdType.INTERSTITIAL).getErrorCode());
        // The same html creative requested as a banner or a rewarded video is rejected as
        // InvalidResponse.
        assertEquals(ErrorCodes.InvalidResponse,
                loadError(BaseRequest.createAdUrl(ADS, "interstitial-html", AdType.BANNER, false), AdType.BANNER).getErrorCode());
        assertEquals(ErrorCodes.InvalidResponse,
                loadError(BaseRequest.createAdUrl(ADS, "interstitial-html", AdType.REWARDED_VIDEO, false), AdType.REWARDED_VIDEO).getErrorCode());
        // With no adUnitId and no file at that path, the server answers 404; the client reports
        // UnKnown and keeps the status in its message.
        ZalneliaAdsError notFound = loadError("https://adsdk.ads.example/missing", AdType.INTERSTITIAL);
        assertEquals(ErrorCodes.UnKnown, notFound.getErrorCode());
        assertTrue(notFound.getMessage(), notFound.getMessage().contains("404"));
        // This host does not reach the local server, so the failure is a network error, also
        // reported as UnKnown.
        assertEquals(ErrorCodes.UnKnown, loadError("https://unknown.ads.example/ads", AdType.INTERSTITIAL).getErrorCode());
    }

    @Test
    public void trackerReachesTheTrackingUrlAndSwallowsFailures() {
        String url = "https://adsdk.ads.example/track/impression?ad=test";
        // "tracked\n" is the body of the tracking file the server returns for this path.
        assertEquals("tracked\n", SDKDependencyProvider.getZalneliaAdsTracker()
                .send(new TrackingRequest(RuntimeEnvironment.getApplication(), url)).blockingFirst());
        assertTrue(AdServer.requests.contains("/track/impression?ad=test"));

        // /track/missing gets a 404, yet the tracker's stream just completes, emitting nothing.
        SDKDependencyProvider.getZalneliaAdsTracker()
                .send(new TrackingRequest(RuntimeEnvironment.getApplication(), "https://adsdk.ads.example/track/missing"))
                .test().awaitDone(20, TimeUnit.SECONDS).assertNoErrors().assertComplete().assertNoValues();
    }
}
