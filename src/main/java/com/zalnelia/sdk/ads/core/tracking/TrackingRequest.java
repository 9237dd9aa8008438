package com.zalnelia.sdk.ads.core.tracking;

import android.content.Context;

import com.zalnelia.sdk.ads.core.request.BaseRequest;

/**
 * A call to a tracking URL such as an ad's burl. Its response is not parsed.
 */
public class TrackingRequest extends BaseRequest {

    public TrackingRequest(Context context, String url) {
        super(url, null, null);
    }
}
