/*
 * Checks NewsInfoActivity's content, share icons and gallery button. openFromRow taps a list row
 * in a launched GalleryActivity and rebuilds the started intent from a Parcel, which also runs
 * NewsItem's parcelling. open passes a sample item straight in. The expected texts come from the
 * sample data that Host serves.
 */
package in.talvoro.gallery.data.model.activities;

import static in.talvoro.gallery.Host.launch;
import static in.talvoro.gallery.Host.row;
import static in.talvoro.gallery.Host.sampleItem;
import static in.talvoro.gallery.Host.started;
import static in.talvoro.gallery.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import in.talvoro.gallery.Host;
import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.entity.NewsItem;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsInfoActivityTest {
    @Rule
    public final Host host = new Host();


    /**
     * Returns a view's text as a String. The view under the id must be a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Taps a row of the list and opens the page it starts, its item parcelled as between
     * processes.
     */
    private static NewsInfoActivity openFromRow(GalleryActivity gallery, int position) {
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        View row = row(list, position).itemView;
        // Taps whichever of the two content layouts the row shows, checking the card layout first.
        row.findViewById(row.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE ? R.id.content_layout : R.id.smallNewsLayout).performClick();
        // The item page is the start whose intent carries the item under "gal". Other starts are
        // passed over.
        Intent intent = started(gallery, next -> next.hasExtra("gal"));
        // The round trip through a Parcel makes the extras go through NewsItem.writeToParcel and
        // CREATOR.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras need a class loader that can find NewsItem before the page can read the item
        // back.
        received.setExtrasClassLoader(NewsItem.class.getClassLoader());
        return Robolectric.buildActivity(NewsInfoActivity.class, received).setup().get();
    }

    private static NewsInfoActivity open(NewsItem item) {
        // Involves no row tap and no explicit Parcel round trip, so any sample item can be opened
        // directly.
        return Robolectric.buildActivity(NewsInfoActivity.class, new Intent().putExtra("gal", item)).setup().get();
    }

    @Test
    public void rowTapOpensThePageOfItsItem() {
        GalleryActivity gallery = launch(new Intent());
        waitFor(() -> visibility(gallery, R.id.recyclerView) == View.VISIBLE);

        // g1006: two images and a video
        NewsInfoActivity page = openFromRow(gallery, 5);
        assertEquals("Stills from the sets of River Song", text(page, R.id.news_title_tx));
        assertEquals("english", text(page, R.id.language_tx));
        // The date line shows only the day and the month.
        assertEquals("26 Nov", text(page, R.id.date_tx));
        assertEquals("New working stills from River Song show the lead pair on location.", text(page, R.id.content_1));
        assertEquals("Fans have been waiting for an update on River Song for months.", text(page, R.id.content_2));
        assertEquals("More details about River Song are expected soon.", text(page, R.id.content_3));
        assertEquals(View.VISIBLE, visibility(page, R.id.top_layout));
        // While a top slideshow is shown, the single image view stays hidden.
        assertEquals(View.GONE, visibility(page, R.id.news_image_view));
        assertEquals(3, ((ViewPager) page.findViewById(R.id.top_slide_show)).getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(page, R.id.videos_layout));
        // One video id gives one page in the video pager.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.video_slide_show)).getAdapter().getCount());

        // g1008: neither images nor videos, tapped in a new start's list, since the first tap's
        // exit transition holds the old list's layout until that activity stops
        NewsInfoActivity plain = openFromRow(launch(new Intent()), 7);
        assertEquals("First look of Pushpaka is out", text(plain, R.id.news_title_tx));
        assertEquals(View.GONE, visibility(plain, R.id.top_layout));
        assertEquals(View.GONE, visibility(plain, R.id.gallery_ib));
        // An item with no images and no videos shows the single image view and hides both
        // slideshows and the gallery button.
        assertEquals(View.VISIBLE, visibility(plain, R.id.news_image_view));
        assertEquals(View.GONE, visibility(plain, R.id.videos_layout));
    }

    @Test
    public void shareIconsFollowTheInstalledAppsAndShareThroughTheTappedOne() {
        NewsInfoActivity bare = open(sampleItem("g1006"));
        // With none of the share apps installed, every share icon is hidden.
        for (int id : new int[]{R.id.whats_app_ib, R.id.fb_ib, R.id.twitter_ib, R.id.instagram_ib, R.id.hike_ib, R.id.pinterest_ib}) {
            assertEquals(View.GONE, visibility(bare, id));
        }

        for (String app : new String[]{"com.whatsapp", "com.facebook.katana", "com.facebook.lite"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(bare.getPackageManager()).installPackage(info);
        }
        // Opens a fresh page so that its icons reflect the packages that are now installed.
        NewsInfoActivity page = open(sampleItem("g1006"));
        assertEquals(View.VISIBLE, visibility(page, R.id.whats_app_ib));
        assertEquals(View.VISIBLE, visibility(page, R.id.fb_ib));
        assertEquals(View.GONE, visibility(page, R.id.twitter_ib));

        page.findViewById(R.id.fb_ib).performClick();
        // Tapping the icon starts a chooser that wraps the send intent under EXTRA_INTENT.
        Intent send = started(page, next -> Intent.ACTION_CHOOSER.equals(next.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // With both of this icon's packages installed, the send intent names the one that the loop
        // above installed last.
        assertEquals("com.facebook.lite", send.getPackage());
        assertEquals("Flico Movie News", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text holds the subject, the title and a link with the item id as GalleryID, one per
        // line. The link's remaining parameters are not checked.
        assertTrue(text, text.startsWith("Flico Movie News\nStills from the sets of River Song\nhttps://link.example/g1006?GalleryID=g1006&"));
        File screenshot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared image is written to temp.jpg in the app's external files directory and must
        // not be empty.
        assertEquals(new File(page.getExternalFilesDir(null), "temp.jpg"), screenshot);
        assertTrue(screenshot.length() > 0);

        page.findViewById(R.id.share_bt).performClick();
        Intent any = started(page, next -> Intent.ACTION_CHOOSER.equals(next.getAction())).getParcelableExtra(Intent.EXTRA_INTENT);
        // The plain share button leaves the package unset, so the chooser is not limited to one
        // app.
        assertNull(any.getPackage());
    }

    @Test
    public void galleryButtonOpensTheSliderWithTheItemsImages() {
        NewsInfoActivity page = open(sampleItem("g1006"));
        page.findViewById(R.id.gallery_ib).performClick();

        Intent slider = started(page, next -> next.hasExtra("urls"));
        assertEquals(ImageSliderActivity.class.getName(), slider.getComponent().getClassName());
        // The image URLs are built from the item id with the suffixes _1 and _2, one for each of
        // its two images.
        assertArrayEquals(new String[]{"http://news.example/hosting/media/newsimg/g1006_1.jpg", "http://news.example/hosting/media/newsimg/g1006_2.jpg"},
                slider.getStringArrayExtra("urls"));
        // The slider opens at the first image.
        assertEquals(0, slider.getIntExtra("position", -1));
    }
}
