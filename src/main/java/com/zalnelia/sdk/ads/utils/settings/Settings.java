package com.zalnelia.sdk.ads.utils.settings;

/**
 * Application settings. Test mode is sent with every ad request.
 */
public class Settings {

    private final boolean testModeEnabled;

    public Settings(boolean testModeEnabled) {
        this.testModeEnabled = testModeEnabled;
    }

    public boolean isTestModeEnabled() {
        return testModeEnabled;
    }
}
