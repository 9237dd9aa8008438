/*
 * Initialization states; the shared SDK state starts at NOT_INITIALIZED.
 */
package com.zalnelia.sdk.ads.initialization;

public enum InitializationStatus {
    NOT_INITIALIZED,
    INITIALIZED,
    FAILED
}
