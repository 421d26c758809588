package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Stand-in for AppLovin's native ad service; no ad network can be had here. loadNativeAds answers
 * "no fill" (204) unless a test has called fill with the ad's JSON (see AppLovinNativeAd). Its
 * answers arrive later on the main thread.
 */
public class AppLovinNativeAdService {
    private static JSONObject fill;

    public static void fill(JSONObject ad) {
        fill = ad;
    }

    /**
     * count is ignored: at most one ad comes back, where AppLovin loads up to count.
     */
    public void loadNativeAds(int count, final AppLovinNativeAdLoadListener listener) {
        final JSONObject ad = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                listener.onNativeAdsLoaded(Collections.singletonList(new AppLovinNativeAd(ad)));
            } else {
                listener.onNativeAdsFailedToLoad(204);
            }
        });
    }
}
