/*
 * Serves as a JUnit rule in the tests and as plain static helpers in Start. start() sets up the
 * server, the system properties, the Picasso provider and the ad fills in one step. launch,
 * waitFor, settle, row and started then drive the main looper. Every waiting helper both advances
 * Robolectric's looper clock and sleeps for real time. Network answers come from other threads and
 * reach the app only when the looper runs the callbacks they posted.
 */
package in.talvoro.gallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import api.ApiServer;

import com.applovin.nativeAds.AppLovinNativeAdService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.squareup.picasso.PicassoProvider;

import in.talvoro.gallery.data.model.activities.GalleryActivity;
import in.talvoro.gallery.data.model.entity.NewsItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * The host's part, for the tests and the start: the stand-in server and the settings that point
 * the app at it, Picasso's provider (Robolectric starts no content provider), ad stand-ins with no
 * fill, and the main looper run until the app has done its work. As a rule, it starts the server
 * before each test and stops it after.
 */
public final class Host extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws IOException {
        server = start();
    }

    @Override
    protected void after() {
        server.close();
    }

    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        // Both properties point at the same server, which therefore answers the gallery paths and
        // the oEmbed path alike.
        System.setProperty("gallery.api.url", server.url());
        System.setProperty("gallery.youtube.url", server.url());
        // Picasso.get() takes its context from this provider, so the provider must exist before
        // any image load.
        Robolectric.setupContentProvider(PicassoProvider.class, "in.talvoro.gallery.com.squareup.picasso");
        InMobiNative.fill(null);
        InMobiInterstitial.fill(false);
        AppLovinNativeAdService.fill(null);
        return server;
    }

    /**
     * An item of the sample data, parsed as the app parses the API's items.
     */
    public static NewsItem sampleItem(String id) {
        // Searches linearly by the "id" field, and the first match wins.
        for (JsonElement item : sample().getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return new Gson().fromJson(item, NewsItem.class);
            }
        }
        // An id that is absent from the sample throws an exception that names the id.
        throw new IllegalArgumentException(id);
    }

    /**
     * The sample data that the stand-in server answers from.
     */
    public static JsonObject sample() {
        // Reads from the root of the test classpath and parses again on every call.
        try (Reader reader = new InputStreamReader(Host.class.getResourceAsStream("/gallery.json"), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts GalleryActivity and lets its splash animation end.
     */
    public static GalleryActivity launch(Intent intent) {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // This advances looper time only. Network answers may still be pending afterwards, so
        // callers still use waitFor for what they need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, for up to 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because looper time jumps 50 ms per round however
        // much real time has passed.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before this line, so a condition that already holds never
            // times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives background threads time to post their responses to the
            // looper queue.
            sleep(10);
        }
    }

    /**
     * Runs the main looper for a while, for work that leaves nothing to wait for.
     */
    public static void settle() {
        // Fifty rounds give 2.5 seconds of looper time and at least one second of real time for
        // background work.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    /**
     * Scrolls the list to a row and returns its holder once it is laid out.
     */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A holder exists only after a layout pass, and the looper runs inside waitFor let that
        // pass happen.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Waits for an activity start that the filter accepts, passing over the others.
     */
    public static Intent started(Activity activity, Predicate<Intent> filter) {
        // A one-element array lets the lambda hand its result out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each call removes an intent from the queue of started activities. Intents that the
            // filter rejects are therefore consumed and lost to later callers.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (filter.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
