package in.talvoro.gallery.ads;

import android.content.Context;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import in.talvoro.gallery.util.listeners.InterstitialListener;

import java.util.Map;

/**
 * Wraps one InMobi interstitial for a single placement. The ad is created and its load started as
 * soon as the loader is built. Load failure, reward completion and dismissal are passed on to the
 * listener; every other callback only logs.
 */
public class InterstitialAdLoader {

    private static final String TAG = "InterstitialAdLoader";
    private Context context;
    private long placementId;
    private InMobiInterstitial interstitial;
    private boolean showOnLoad;
    private InterstitialListener listener;

    /**
     * showOnLoad decides whether a successful load shows the ad at once. placementId selects the
     * InMobi placement used by createInterstitial.
     */
    public InterstitialAdLoader(Context context, boolean showOnLoad, long placementId, InterstitialListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.showOnLoad = showOnLoad;
        this.listener = listener;
        // The interstitial must exist before load() can be called on it, so creation comes first.
        createInterstitial();
        interstitial.load();
    }

    private void createInterstitial() {
        // Built from the context and placementId fields, so both must be assigned before this
        // runs.
        interstitial = new InMobiInterstitial(context, placementId,
                new InMobiInterstitial.InterstitialAdListener2() {
                    /**
                     * Notification for an unsuccessful ad fetch for the placement reference ID.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     * @param inMobiAdRequestStatus the {@link InMobiAdRequestStatus} object contains the
                     *                              various ad request error codes.
                     */
                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.d(TAG, "Unable to load interstitial ad (error message: " + inMobiAdRequestStatus.getMessage());
                        // Only the status message string is handed on; the status object itself is
                        // not.
                        if (listener!=null)
                            listener.onAdLoadFailed(inMobiAdRequestStatus.getMessage());
                    }

                    /**
                     * Notification for a successful ad fetch for the placement reference ID.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     */
                    @Override
                    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

                        Log.d(TAG, "onAdReceived");
                    }

                    /**
                     * Notification for a successful ad load for the placement reference ID.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     */
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {

                        Log.d(TAG, "onAdLoadSuccessful");
                        // Both readiness values refer to the ad created in createInterstitial,
                        // since the SDK passes that same object back.
                        Log.i(TAG, "onAdLoadSucceeded: " + interstitial.isReady() + " " + inMobiInterstitial.isReady());
                        // show() runs only when the SDK reports the ad ready and the loader was
                        // built with showOnLoad. Otherwise the loaded ad is left unshown by this
                        // class.
                        if (inMobiInterstitial.isReady()) {
                            if (showOnLoad)
                                interstitial.show();
                        }
                    }


                    /**
                     * Notification for when an ad completes a reward action for the placement reference ID.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     * @param map  The {@link Map} object containing the information on the rewards.
                     */
                    @Override
                    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial,
                                                          Map<Object, Object> map) {

                        Log.d(TAG, "onAdRewardActionCompleted " + map.size());
                        // The reward map from the SDK is passed through unchanged.
                        if (listener!=null){
                            listener.onAdRewardCompleted(inMobiInterstitial,map);

                        }
                    }

                    /**
                     * Notification for an unsuccessful ad display for the placement reference ID.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     */
                    @Override
                    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

                        Log.d(TAG, "onAdDisplayFailed FAILED");
                    }

                    /**
                     * Notification that an ad is about to be displayed for the placement reference ID.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     */
                    @Override
                    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

                        Log.d(TAG, "onAdWillDisplay " + inMobiInterstitial);
                    }

                    /**
                     * Notification for the display of an ad for the placement reference ID
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     */
                    @Override
                    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                        Log.d(TAG, "onAdDisplayed " + inMobiInterstitial);
                    }

                    /**
                     * Notification for a user interaction on the ad for the placement reference ID.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     * @param map   The {@link Map} object containing information on the ad interaction.
                     */
                    @Override
                    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        Log.d(TAG, "onAdInteraction " + inMobiInterstitial);

                    }

                    /**
                     * Notification for a dismissed ad for the placement reference ID.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     */
                    @Override
                    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                        Log.d(TAG, "onAdDismissed " + inMobiInterstitial);
                        // Dismissal is forwarded only when a listener is set.
                        if (listener!=null)
                            listener.onAdDismissed(inMobiInterstitial);
                    }

                    /**
                     * Notification for the action on the user leaving the application.
                     *
                     * @param inMobiInterstitial The {@link InMobiInterstitial} object.
                     */
                    @Override
                    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                        Log.d(TAG, "onUserWillLeaveApplication " + inMobiInterstitial);

                    }
                });
    }
}
