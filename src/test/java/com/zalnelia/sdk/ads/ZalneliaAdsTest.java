/*
 * Checks SDK initialization through the ZalneliaAds facade. A known package ends INITIALIZED, with
 * both providers ready and the test-mode settings it was given; a package missing from the config
 * map ends FAILED. The assertions rely on a fresh ZalneliaAds instance seeing the state left by
 * the static ZalneliaAds.initialize call.
 */
package com.zalnelia.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnelia.sdk.ads.initialization.InitializationStatus;
import com.zalnelia.sdk.ads.providers.AdProvider;
import com.zalnelia.sdk.ads.utils.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZalneliaAdsTest {

    private final ZalneliaAds zalneliaAds = new ZalneliaAds();

    @Test
    public void initializeLoadsThisAppsConfigAndItsProviders() throws Exception {
        assertEquals(InitializationStatus.INITIALIZED, TestSupport.initialize(true));

        assertTrue(zalneliaAds.isInitialized());
        assertEquals(InitializationStatus.INITIALIZED, zalneliaAds.getInitializationStatus());
        assertTrue(zalneliaAds.isProviderInitialized(AdProvider.ZALNELIA));
        assertTrue(zalneliaAds.isProviderInitialized(AdProvider.IMPROVE_DIGITAL));
        assertTrue(zalneliaAds.getSettings().isTestModeEnabled());
        // setSettings replaces the settings read back by getSettings, turning test mode off.
        zalneliaAds.setSettings(new Settings(false));
        assertFalse(zalneliaAds.getSettings().isTestModeEnabled());
    }

    @Test
    public void anAppMissingFromTheConfigMapFails() throws Exception {
        assertEquals(InitializationStatus.FAILED, TestSupport.initialize(false));

        assertFalse(zalneliaAds.isInitialized());
        assertEquals(InitializationStatus.FAILED, zalneliaAds.getInitializationStatus());
    }
}
