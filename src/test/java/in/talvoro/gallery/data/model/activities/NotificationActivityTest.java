/*
 * Opens NotificationActivity under Robolectric with a "GalleryID" extra and checks what the page
 * shows for that id and where its back controls lead. A known id (g1006) must fill the text
 * fields, both slideshows and the video title, and the back button must start GalleryActivity and
 * finish the page. An unknown id, or a known one after the host's server is closed, must leave the
 * fields empty, and system back must still return to the gallery.
 */
package in.talvoro.gallery.data.model.activities;

import static in.talvoro.gallery.Host.sample;
import static in.talvoro.gallery.Host.settle;
import static in.talvoro.gallery.Host.started;
import static in.talvoro.gallery.Host.waitFor;
import static in.talvoro.gallery.data.model.activities.NewsInfoActivityTest.text;
import static in.talvoro.gallery.data.model.activities.NewsInfoActivityTest.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import in.talvoro.gallery.Host;
import in.talvoro.gallery.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * JUnit makes a new test instance, and so a new Host, for each test method; the second test
     * closes this one's server partway through.
     */
    @Rule
    public final Host host = new Host();


    /**
     * setup() takes the activity through create, start and resume, so by the time it is returned
     * the page has already read its "GalleryID" extra.
     */
    private static NotificationActivity open(String id) {
        return Robolectric.buildActivity(NotificationActivity.class, new Intent().putExtra("GalleryID", id)).setup().get();
    }

    /**
     * Takes the first started intent that names a component, which passes over implicit intents,
     * and checks that it targets GalleryActivity.
     */
    private static boolean startedGallery(NotificationActivity page) {
        return started(page, next -> next.getComponent() != null).getComponent().getClassName().equals(GalleryActivity.class.getName());
    }

    @Test
    public void pageShowsTheItemLoadedByItsId() {
        // g1006: two images and one video
        NotificationActivity page = open("g1006");
        // The title serves as the sign that the item has been bound; the other text assertions run
        // only after it is set.
        waitFor(() -> !text(page, R.id.news_title_tx).isEmpty());

        assertEquals("Stills from the sets of River Song", text(page, R.id.news_title_tx));
        assertEquals("english", text(page, R.id.language_tx));
        assertEquals("26-11-2026", text(page, R.id.date_tx));
        assertEquals("More details about River Song are expected soon.", text(page, R.id.content_3));
        // Three top slides for two images and one video, while the image slideshow holds only the
        // two images.
        assertEquals(3, ((ViewPager) page.findViewById(R.id.top_slide_show)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) page.findViewById(R.id.image_slide_show)).getAdapter().getCount());
        assertEquals(View.GONE, visibility(page, R.id.news_image_view));
        assertEquals(View.VISIBLE, visibility(page, R.id.gallery_ib));

        // Index 5 is g1006, counting from g1001 at 0; its single videoIds value is the key to its
        // title in the "videos" map.
        String video = sample().getAsJsonArray("items").get(5).getAsJsonObject().get("videoIds").getAsString();
        String title = sample().getAsJsonObject("videos").get(video).getAsString();
        ViewPager videos = page.findViewById(R.id.video_slide_show);
        waitFor(() -> title.contentEquals(((TextView) videos.getChildAt(0).findViewById(R.id.video_title_tx)).getText()));

        page.findViewById(R.id.back_ib).performClick();
        assertTrue(startedGallery(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownIdOrFailedRequestLeavesThePageUnfilled() {
        NotificationActivity unknown = open("g9999");
        // settle instead of waitFor: nothing is expected to change here, so there is no condition
        // to wait on.
        settle();
        assertEquals("", text(unknown, R.id.news_title_tx));
        assertEquals("", text(unknown, R.id.date_tx));

        host.server.close();
        // Same id that filled the page in the first test, so the empty title here comes from the
        // closed server, not from the id.
        NotificationActivity failed = open("g1006");
        settle();
        assertEquals("", text(failed, R.id.news_title_tx));

        failed.onBackPressed();
        assertTrue(startedGallery(failed));
    }
}
