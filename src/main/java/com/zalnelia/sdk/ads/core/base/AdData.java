package com.zalnelia.sdk.ads.core.base;

/**
 * One ad as the ad server answers it.
 */
public class AdData {

    /**
     * image, html, video or vast.
     */
    private String type;
    /**
     * The image URL, the markup, the video URL or the VAST XML, by type.
     */
    private String adm;
    private String clickUrl;
    /**
     * Billing URL, called once the ad is displayed.
     */
    private String burl;
    private boolean withVideoCloseButton;

    public String getType() {
        return type;
    }

    public String getAdm() {
        return adm;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getBurl() {
        return burl;
    }

    public boolean isWithVideoCloseButton() {
        return withVideoCloseButton;
    }
}
