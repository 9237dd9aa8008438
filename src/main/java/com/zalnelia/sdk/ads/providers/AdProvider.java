package com.zalnelia.sdk.ads.providers;

/**
 * Ad networks known to the SDK. A config names them by their constant's name.
 */
public enum AdProvider {
    ZALNELIA,
    IMPROVE_DIGITAL;

    /**
     * @return the provider of that name, or ZALNELIA for any other name
     */
    public static AdProvider fromName(String name) {
        for (AdProvider provider : values()) {
            if (provider.name().equals(name)) {
                return provider;
            }
        }
        return ZALNELIA;
    }
}
