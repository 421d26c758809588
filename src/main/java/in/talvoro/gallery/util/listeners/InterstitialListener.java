/*
 * Receives the events InterstitialAdLoader forwards: reward completion with its map, ad dismissal,
 * and load failure as a message string.
 */
package in.talvoro.gallery.util.listeners;

import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public interface InterstitialListener {
    void onAdRewardCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map);

    void onAdDismissed(InMobiInterstitial inMobiInterstitial);

    void onAdLoadFailed(String message);
}
