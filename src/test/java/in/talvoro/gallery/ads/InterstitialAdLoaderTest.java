/*
 * Checks how InterstitialAdLoader reports to its InterstitialListener. Each test sets the ad fill,
 * builds a loader and runs the main looper so the load callbacks arrive. It then inspects the
 * latest interstitial and the events that the listener recorded, in the order they came.
 */
package in.talvoro.gallery.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.inmobi.ads.InMobiInterstitial;

import in.talvoro.gallery.util.listeners.InterstitialListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {
    private final List<String> events = new ArrayList<>();
    private final InterstitialListener listener = new InterstitialListener() {
        @Override
        public void onAdRewardCompleted(InMobiInterstitial ad, Map<Object, Object> map) {
            events.add("reward " + map);
        }

        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            events.add("dismissed");
        }

        @Override
        public void onAdLoadFailed(String message) {
            events.add("failed " + message);
        }
    };

    @Before
    public void setUp() {
        // Resets the fill before every test, because the setting is static and would otherwise
        // carry over from a test that set it to true.
        InMobiInterstitial.fill(false);
    }

    private InMobiInterstitial load(boolean showOnLoad) {
        // The loader itself is not kept; its effect shows only through InMobiInterstitial.latest()
        // and the listener.
        new InterstitialAdLoader(RuntimeEnvironment.getApplication(), showOnLoad, 1L, listener);
        // The load completes through messages on the main looper, so nothing is reported until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return InMobiInterstitial.latest();
    }

    @Test
    public void loadFailureReachesTheListenerAsItsMessage() {
        assertFalse(load(true).isShown());
        assertEquals(Collections.singletonList("failed No ad available"), events);

        // a loader built with no listener takes the failure quietly
        new InterstitialAdLoader(RuntimeEnvironment.getApplication(), true, 1L, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadedAdShowsOnlyWhenBuiltToShowOnLoad() {
        InMobiInterstitial.fill(true);
        // Builds one loader with showOnLoad false and then one with true. A successful load calls
        // none of the three listener methods.
        assertFalse(load(false).isShown());
        assertTrue(load(true).isShown());
        assertTrue(events.isEmpty());
    }

    @Test
    public void rewardAndDismissalReachTheListener() {
        InMobiInterstitial.fill(true);
        // Closing with a reward map delivers the reward before the dismissal, and the order of the
        // list asserts exactly that.
        load(true).close(Collections.singletonMap("coins", 5));
        assertEquals(List.of("reward {coins=5}", "dismissed"), events);
    }
}
