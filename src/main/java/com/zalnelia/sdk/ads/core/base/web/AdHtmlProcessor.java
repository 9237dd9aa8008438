package com.zalnelia.sdk.ads.core.base.web;

/**
 * Makes ad markup into a page that fills the web view.
 */
public class AdHtmlProcessor {

    /**
     * A full document is kept as it is; a fragment is wrapped in one with a viewport and no
     * margins.
     */
    public static String processAdHtml(String adHtml) {
        if (adHtml.toLowerCase().contains("<html")) {
            return adHtml;
        }
        return "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;}</style>"
                + "</head><body>" + adHtml + "</body></html>";
    }
}
