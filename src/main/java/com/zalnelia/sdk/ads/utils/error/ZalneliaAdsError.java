/*
 * A checked exception carrying an ErrorCodes value and an optional context; the shorter
 * constructors default the message to the code's own message and the context to null.
 */
package com.zalnelia.sdk.ads.utils.error;

/**
 * An SDK error: its code, a message and the context (class) that raised it.
 */
public class ZalneliaAdsError extends Exception {

    private final ErrorCodes errorCode;
    private final String context;

    public ZalneliaAdsError(ErrorCodes errorCode) {
        this(errorCode, errorCode.getMessage());
    }

    public ZalneliaAdsError(ErrorCodes errorCode, String message) {
        this(errorCode, message, null);
    }

    public ZalneliaAdsError(ErrorCodes errorCode, String message, String context) {
        super(message);
        this.errorCode = errorCode;
        this.context = context;
    }

    public ErrorCodes getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Example: "AssetDownload: The ad asset could not be downloaded", with the context in
        // parentheses when one is set.
        return errorCode + ": " + getMessage() + (context == null ? "" : " (" + context + ")");
    }
}
