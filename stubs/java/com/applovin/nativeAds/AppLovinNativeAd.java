package com.applovin.nativeAds;

import org.json.JSONObject;

/**
 * Stand-in for an AppLovin native ad (see AppLovinNativeAdService), read from its JSON: title,
 * description, cta, icon, image, click and rating.
 */
public class AppLovinNativeAd {
    private final JSONObject ad;

    AppLovinNativeAd(JSONObject ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDescriptionText() {
        return ad.optString("description");
    }

    public String getCtaText() {
        return ad.optString("cta");
    }

    public String getIconUrl() {
        return ad.optString("icon");
    }

    public String getImageUrl() {
        return ad.optString("image");
    }

    public String getClickUrl() {
        return ad.optString("click");
    }

    public float getStarRating() {
        return (float) ad.optDouble("rating", 0);
    }
}
