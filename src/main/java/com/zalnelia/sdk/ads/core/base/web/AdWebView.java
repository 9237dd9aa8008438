package com.zalnelia.sdk.ads.core.base.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of html ads, with JavaScript on.
 */
public class AdWebView extends WebView {

    public AdWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getSettings().setJavaScriptEnabled(true);
    }
}
