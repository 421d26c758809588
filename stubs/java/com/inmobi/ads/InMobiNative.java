package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for InMobi's native ad; no ad network can be had here. load() answers "no fill" unless
 * a test has called fill with the ad's JSON (title, description, cta, icon, landingPage, rating,
 * and whatever else its custom content holds, such as screenshots.url). Its answers arrive later
 * on the main thread, as from the SDK.
 */
public class InMobiNative {
    private static JSONObject fill;
    private final NativeAdListener listener;
    private JSONObject content = new JSONObject();

    /**
     * Context and placement id are ignored here, unlike InMobi.
     */
    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    public static void fill(JSONObject content) {
        fill = content;
    }

    public void load() {
        final JSONObject ad = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                content = ad;
                listener.onAdLoadSucceeded(this);
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No ad available"));
            }
        });
    }

    public String getAdTitle() {
        return content.optString("title");
    }

    public String getAdDescription() {
        return content.optString("description");
    }

    public String getAdCtaText() {
        return content.optString("cta");
    }

    public String getAdIconUrl() {
        return content.optString("icon");
    }

    public String getAdLandingPageUrl() {
        return content.optString("landingPage");
    }

    public float getAdRating() {
        return (float) content.optDouble("rating", 0);
    }

    public JSONObject getCustomAdContent() {
        return content;
    }

    public boolean isAppDownload() {
        return content.optBoolean("appDownload");
    }

    public Downloader getDownloader() {
        return new Downloader();
    }

    /**
     * Progress and status are fixed at 0 here, where InMobi reports the app download's real state.
     */
    public class Downloader {
        public int getDownloadProgress() {
            return 0;
        }

        public int getDownloadStatus() {
            return 0;
        }
    }

    /**
     * Only onAdLoadSucceeded and onAdLoadFailed are ever called by this stub.
     */
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onUserSkippedMedia(InMobiNative ad);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }
}
