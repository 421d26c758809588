/*
 * Drives GalleryActivity against Host's server and sample data. It covers the stored user id,
 * paging while the list scrolls, the permission answer, failing key or payload responses, and
 * intents that go straight to one item's page. Each test launches through Host.launch and then
 * waits on visible state, such as the list appearing or the row count reaching a value, because
 * the answers arrive from other threads.
 */
package in.talvoro.gallery.data.model.activities;

import static in.talvoro.gallery.Host.launch;
import static in.talvoro.gallery.Host.row;
import static in.talvoro.gallery.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import in.talvoro.gallery.Host;
import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.network.NetworkHelper;
import in.talvoro.gallery.utils.DateFormatUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Rule
    public final Host host = new Host();


    @Test
    public void launchMakesAndKeepsTheUserIdAndLoadsPageOne() {
        GalleryActivity activity = launch(new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        // Page 1 brings 20 of the 47 sample items, and the other 2 rows are ads.
        assertEquals(22, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbarTx).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        String userId = NetworkHelper.getPreference(activity, "RANDOM_NUMBER");
        // The id is nine upper-case letters stored under RANDOM_NUMBER. The second launch must
        // read it back rather than make a new one.
        assertTrue(userId, userId.matches("[A-Z]{9}"));

        launch(new Intent());
        assertEquals(userId, NetworkHelper.getPreference(activity, "RANDOM_NUMBER"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortPage() {
        GalleryActivity activity = launch(new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View loading = activity.findViewById(R.id.loadingLayout);
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        // scrollBy scrolls and reports the scroll at once, so the loading row shows before the answer
        list.scrollBy(0, 100_000);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Two full pages of 20 items, each adding 2 ad rows, give 44 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 44);
        assertEquals(View.GONE, loading.getVisibility());

        // page 3 holds the last 7 of the 47 sample items, so paging ends there
        list.scrollBy(0, 100_000);
        // Page 3 adds 8 rows, its 7 items and one ad row, for a total of 52.
        waitFor(() -> list.getAdapter().getItemCount() == 52);
        list.scrollBy(0, 100_000);
        // Scrolling past a short page requests nothing more, so the loading row stays hidden.
        assertEquals(View.GONE, loading.getVisibility());
        // the last row, after the ad row at 50, shows the last item
        TextView last = row(list, 51).itemView.findViewById(R.id.headingTx);
        assertEquals("Mayabazaar to release in theatres next month", last.getText().toString());
    }

    @Test
    public void permissionAnswerOfOtherLengthShowsTheToast() {
        GalleryActivity activity = launch(new Intent());
        String[] permissions = DateFormatUtils.getPermissions();
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // An answer array as long as the request shows no toast. A new int array holds zeros,
        // which equal PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(200, permissions, new int[permissions.length]);
        assertNull(ShadowToast.getLatestToast());
        // One entry short is enough to show the toast, whatever the entries hold.
        activity.onRequestPermissionsResult(200, permissions, new int[permissions.length - 1]);
        assertEquals("Please grant all permissions!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payloadUnderAnotherKeyOrAServerThatIsDownGivesAnEmptyList() throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            // Answers every request with status 200: the key path with plain text, every other
            // path with a content field. Any failure therefore comes from the bodies alone.
            boolean key = exchange.getRequestURI().getPath().endsWith("/key");
            // a Base64 payload of 32 bytes that no key of this server encrypted
            byte[] body = (key ? "another-key" : "{\"content\":\"" + Base64.getEncoder().encodeToString(new byte[32]) + "\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        // The property stays at this address until the next test's Host.start sets it again, and
        // the last launch below relies on that.
        System.setProperty("gallery.api.url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + other.getAddress().getPort() + "/");
        try {
            assertShowsAnEmptyList(launch(new Intent()));
        } finally {
            // Stops the server in finally, so the port is freed even when the assertion fails.
            other.stop(0);
        }
        // nothing answers there now, so the key request itself fails
        assertShowsAnEmptyList(launch(new Intent()));
    }

    /**
     * An empty result still makes the list visible and hides the progress bar, so a failed load
     * ends in the same state as a finished one.
     */
    private static void assertShowsAnEmptyList(GalleryActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void notificationExtrasAndSharedLinksOpenTheirItem() {
        // A push-style intent: the Notification flag, with the item id under FLNID.
        Intent push = new Intent().putExtra("Notification", true).putExtra("FLNID", "g1005");
        assertOpensNotificationPage(launch(push), "g1005");

        // A shared link carries the id in its GalleryID query parameter, alongside other
        // parameters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/g1003?GalleryID=g1003&~channel=facebook"));
        assertOpensNotificationPage(launch(link), "g1003");

        // Without GalleryID, the same link falls back to the normal list, and the activity keeps
        // running.
        GalleryActivity withoutId = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/g1003?~channel=facebook")));
        RecyclerView list = withoutId.findViewById(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(22, list.getAdapter().getItemCount());
        assertFalse(withoutId.isFinishing());
    }

    private static void assertOpensNotificationPage(GalleryActivity activity, String id) {
        // Waits for the activity to finish itself after starting the item page, then reads the
        // intent it started.
        waitFor(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        // The id reaches NotificationActivity under GalleryID, whichever way it came in.
        assertEquals(id, started.getStringExtra("GalleryID"));
    }
}
