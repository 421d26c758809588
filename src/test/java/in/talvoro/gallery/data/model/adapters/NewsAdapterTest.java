/*
 * Drives GalleryActivity's news list under Robolectric and checks what each row shows. The tests
 * cover which layout an item gets from its images and videos, and how the ad row at position 10
 * falls from InMobi to AppLovin to the banner. They also check that a late ad answer leaves a
 * rebound news row alone, and what grid cells and the share button start. Each test first calls
 * launchAndShow, which keeps the activity and list in fields that the later lookups read. Ad tests
 * set a stub's static fill before launching, because the stubs read it when load is called.
 */
package in.talvoro.gallery.data.model.adapters;

import static in.talvoro.gallery.Host.launch;
import static in.talvoro.gallery.Host.row;
import static in.talvoro.gallery.Host.settle;
import static in.talvoro.gallery.Host.started;
import static in.talvoro.gallery.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAdService;
import com.inmobi.ads.InMobiNative;

import in.talvoro.gallery.Host;
import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.activities.GalleryActivity;
import in.talvoro.gallery.data.model.activities.ImageSliderActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {
    @Rule
    public final Host host = new Host();
    /**
     * Set only by launchAndShow; shadowOf(activity), started(activity, ...) and the row lookups
     * all depend on it, so every test launches first.
     */
    private GalleryActivity activity;
    private RecyclerView list;


    /**
     * Launches with an empty intent and waits for the list to become visible before asking for a
     * row.
     */
    private View launchAndShow(int position) {
        activity = launch(new Intent());
        list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return row(list, position).itemView;
    }

    /**
     * findViewById gives null when the row lacks the id, so asking a row for a view it doesn't
     * have fails with a NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowTheirKindAndItemAroundTheAdRows() {
        // sample item 0 (g1001) has no images and no videos, but as the first item it gets the card
        View first = launchAndShow(0);
        assertEquals(View.VISIBLE, visibility(first, R.id.imageCardView));
        assertEquals(View.GONE, visibility(first, R.id.viewPager));
        assertEquals(View.GONE, visibility(first, R.id.smallNewsLayout));
        assertEquals("First look of Kaatru Veli is out", text(first, R.id.headingTx));
        // The card shows "01 Dec", while the compact row below adds the year ("24 Nov 2026"): the
        // two layouts format dates differently.
        assertEquals("01 Dec", text(first, R.id.dateTx));
        assertEquals("Tamil", text(first, R.id.languageTx));

        // item 7 (g1008) has no images and no videos: the compact row
        View compact = row(list, 7).itemView;
        assertEquals(View.VISIBLE, visibility(compact, R.id.smallNewsLayout));
        assertEquals(View.GONE, visibility(compact, R.id.content_layout));
        assertEquals("First look of Pushpaka is out", text(compact, R.id.smallHeadingTx));
        assertEquals("Telugu", text(compact, R.id.smallLanguageTx));
        assertEquals("24 Nov 2026", text(compact, R.id.smallDateTx));

        // item 9 (g1010): five images and a video, so the card and a grid of six cells
        View grid = row(list, 9).itemView;
        assertEquals("Chandra Rekha trailer crosses ten million views", text(grid, R.id.headingTx));
        assertEquals(View.VISIBLE, visibility(grid, R.id.gridRecyclerView));
        assertEquals(6, ((RecyclerView) grid.findViewById(R.id.gridRecyclerView)).getAdapter().getItemCount());

        // Row 10 holds no item, so both news layouts stay hidden and every later row's item index
        // is shifted down.
        View ad = row(list, 10).itemView;
        assertEquals(View.GONE, visibility(ad, R.id.content_layout));
        assertEquals(View.GONE, visibility(ad, R.id.smallNewsLayout));

        // row 11 shows item 10 (g1011): two videos only, so a slideshow of the cover and both
        View videos = row(list, 11).itemView;
        assertEquals("Audio launch of Monsoon Letters held in the city", text(videos, R.id.headingTx));
        assertEquals(3, ((ViewPager) videos.findViewById(R.id.viewPager)).getAdapter().getCount());

        // row 21 shows item 19 (g1020): two images and a video
        View last = row(list, 21).itemView;
        assertEquals("Stills from the sets of Sitara", text(last, R.id.headingTx));
        assertEquals(View.VISIBLE, visibility(last, R.id.tabDots));
        // Four pages: the cover, the video at 1, then the two images at 2 and 3. Row 21 holding
        // item 19 means two rows above it hold no item.
        assertEquals(4, ((ViewPager) last.findViewById(R.id.viewPager)).getAdapter().getCount());
        // its image slides can't load here, and the first, after the video, has no earlier image
        // to fall back to: the failure must pass without a crash
        ((ViewPager) last.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Moving to page 2 makes the first image slide try to load; settle lets the failure come
        // back, and the test passes only if nothing throws.
        settle();
    }

    @Test
    public void adRowWithNoFillFallsThroughToTheBanner() {
        View ad = launchAndShow(10);
        // With no fill set, each ad stub answers no fill; the test checks that the banner view is
        // then shown and the native card is hidden.
        waitFor(() -> visibility(ad, R.id.adView) == View.VISIBLE);
        assertEquals(View.GONE, visibility(ad, R.id.native_ad_layout_3));
    }

    @Test
    public void inMobiAdFillsTheCardAndOpensItsLandingPage() throws Exception {
        // A rating of 3.7 must show as three filled bars, so the fraction is dropped rather than
        // rounded up to 4.
        InMobiNative.fill(new JSONObject().put("title", "Cinema Pass").put("description", "Tickets for less")
                .put("cta", "Install").put("icon", "http://ads.example/icon.png").put("landingPage", "http://ads.example/pass")
                .put("rating", 3.7).put("screenshots", new JSONObject().put("url", "http://ads.example/shot.png")));
        View ad = launchAndShow(10);
        waitFor(() -> visibility(ad, R.id.native_ad_layout_3) == View.VISIBLE);

        assertEquals("Cinema Pass", text(ad, R.id.text_1_tv_3));
        assertEquals("Tickets for less", text(ad, R.id.text_2_tv_3));
        assertEquals("Install", text(ad, R.id.install_bt_3));
        assertRating(ad, R.drawable.rating_view_3_bg, 3);
        assertEquals(View.GONE, visibility(ad, R.id.adView));

        ad.findViewById(R.id.native_ad_layout_3).performClick();
        // The card's click must open the landingPage value as an ACTION_VIEW intent.
        Intent landing = started(activity, intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals("http://ads.example/pass", landing.getDataString());
    }

    @Test
    public void appLovinAdFillsTheCardWhenInMobiHasNone() throws Exception {
        // A rating of 5 fills all five bars, and the filled drawable follows the count:
        // rating_view_5_bg here, rating_view_3_bg for 3.
        AppLovinNativeAdService.fill(new JSONObject().put("title", "Popcorn Club").put("description", "Snacks at your seat")
                .put("cta", "Open").put("icon", "http://ads.example/icon.png").put("image", "http://ads.example/image.png")
                .put("click", "http://ads.example/club").put("rating", 5));
        View ad = launchAndShow(10);
        waitFor(() -> visibility(ad, R.id.native_ad_layout_3) == View.VISIBLE);

        assertEquals("Popcorn Club", text(ad, R.id.text_1_tv_3));
        assertEquals("Open", text(ad, R.id.install_bt_3));
        assertRating(ad, R.drawable.rating_view_5_bg, 5);

        ad.findViewById(R.id.native_ad_layout_3).performClick();
        Intent click = started(activity, intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        // For AppLovin the card opens the "click" URL.
        assertEquals("http://ads.example/club", click.getDataString());
    }

    @Test
    public void lateAdAnswerLeavesTheNewsRowThatTookItsHolderAlone() throws Exception {
        View row = launchAndShow(10);
        // The fill is set only after launch, so the rebind at 10 below is the bind whose ad answer
        // carries content.
        InMobiNative.fill(new JSONObject().put("title", "Cinema Pass").put("icon", "http://ads.example/icon.png"));
        // the list rebinds the ad row's holder for a news row before the ad's answer arrives
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(10);
        list.getAdapter().bindViewHolder(holder, 10);
        // The holder is rebound to row 11 (item 10) before idle() runs the posted answer, so the
        // answer arrives for a holder that now shows news.
        list.getAdapter().bindViewHolder(holder, 11);
        shadowOf(Looper.getMainLooper()).idle();

        // The news heading must survive, and both ad views must stay hidden, once the answer has
        // been delivered.
        assertEquals("Audio launch of Monsoon Letters held in the city", text(row, R.id.headingTx));
        assertEquals(View.GONE, visibility(row, R.id.native_ad_layout_3));
        assertEquals(View.GONE, visibility(row, R.id.adView));
    }

    @Test
    public void gridCellsOpenTheirImageOrVideo() {
        // item 9 (g1010): five images, then its video in cell 5
        RecyclerView grid = launchAndShow(9).findViewById(R.id.gridRecyclerView);
        // Cells 0 to 4 are the five images, so the video sits in cell 5.
        RecyclerView.ViewHolder video = row(grid, 5);
        // Cleared so that intents started during launch can't answer getNextStartedActivity.
        shadowOf(activity).clearNextStartedActivities();
        video.itemView.findViewById(R.id.imageView).performClick();
        // In a video cell the image does nothing; only the play button starts the player.
        assertNull(shadowOf(activity).getNextStartedActivity());
        video.itemView.findViewById(R.id.play_ib).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // slider's intent.
        assertEquals("fKm_r5kJP1V", shadowOf(activity).getNextStartedActivity().getStringExtra("VIDEO_ID"));

        // the video cell's holder, rebound for an image, shows no play button and opens the slider
        grid.getAdapter().bindViewHolder(video, 2);
        assertEquals(View.GONE, visibility(video.itemView, R.id.play_ib));
        video.itemView.findViewById(R.id.imageView).performClick();
        Intent slider = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSliderActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals(2, slider.getIntExtra("position", -1));
        // The slider gets the five image URLs only; the video in cell 5 is left out, and the
        // position is the cell's index, 2.
        assertEquals(5, slider.getStringArrayExtra("urls").length);
    }

    private void assertRating(View ad, int filled, int bars) {
        int[] views = {R.id.ad3_rating_view1, R.id.ad3_rating_view2, R.id.ad3_rating_view3, R.id.ad3_rating_view4, R.id.ad3_rating_view5};
        for (int i = 0; i < views.length; i++) {
            // With bars = 3, bars 1 to 3 expect the filled drawable and bars 4 and 5 expect
            // rating_view_bg.
            int expected = i < bars ? filled : R.drawable.rating_view_bg;
            // Constant states are compared because each getDrawable call gives its own Drawable
            // instance; the "bar N" message names the bar that fails.
            assertEquals("bar " + (i + 1), ContextCompat.getDrawable(activity, expected).getConstantState(),
                    ad.findViewById(views[i]).getBackground().getConstantState());
        }
    }

    @Test
    public void shareFromARowSendsTheItemsLink() {
        View first = launchAndShow(0);
        first.findViewById(R.id.shareTx).performClick();

        Intent share = started(activity, intent -> Intent.ACTION_SEND.equals(intent.getAction()));
        assertEquals("text/plain", share.getType());
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        // The expected prefix comes from the Branch stub, which puts metadata first, in insertion
        // order, and encodes the space in the title as %20. The adapter must therefore set id
        // g1001 and add GalleryID before TITLE.
        assertTrue(link, link.startsWith("https://link.example/g1001?GalleryID=g1001&TITLE=First%20look"));
    }
}
