package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for InMobi's interstitial ad; no ad network can be had here. load() answers "no fill"
 * unless a test has called fill(true). Its answers arrive later on the main thread, as from the
 * SDK. close() stands in for the user closing the shown ad, after earning the given rewards.
 */
public class InMobiInterstitial {
    private static boolean fill;
    private static InMobiInterstitial latest;
    private final InterstitialAdListener2 listener;
    private boolean ready;
    private boolean shown;

    /**
     * Context and placement id are ignored here; InMobi uses the placement id to pick the ad.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
        latest = this;
    }

    public static void fill(boolean fill) {
        InMobiInterstitial.fill = fill;
    }

    public static InMobiInterstitial latest() {
        return latest;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                ready = true;
                listener.onAdReceived(this);
                listener.onAdLoadSucceeded(this);
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No ad available"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub never calls onAdDisplayFailed, onAdInteraction or onUserLeftApplication, which
     * InMobi raises for those events.
     */
    public void show() {
        if (ready) {
            shown = true;
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this);
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void close(Map<Object, Object> rewards) {
        if (!rewards.isEmpty()) {
            listener.onAdRewardActionCompleted(this, rewards);
        }
        shown = false;
        ready = false;
        listener.onAdDismissed(this);
    }

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }
}
