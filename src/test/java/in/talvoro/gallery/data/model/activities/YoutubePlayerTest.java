/*
 * Follows a video from NewsInfoActivity to YoutubePlayer. Clicking the first video slide of sample
 * item g1006 must start an intent whose "VIDEO_ID" is the item's videoIds. That same intent, given
 * to YoutubePlayer, must load the YouTube embed URL with autoplay into its WebView.
 */
package in.talvoro.gallery.data.model.activities;

import static in.talvoro.gallery.Host.sampleItem;
import static in.talvoro.gallery.Host.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import in.talvoro.gallery.Host;
import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.entity.NewsItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void videoSlideOpensThePlayerForItsVideo() {
        NewsItem item = sampleItem("g1006");
        // The item goes in whole as the "gal" extra instead of an id.
        NewsInfoActivity page = Robolectric.buildActivity(NewsInfoActivity.class, new Intent().putExtra("gal", item)).setup().get();
        ViewPager videos = page.findViewById(R.id.video_slide_show);
        videos.getChildAt(0).performClick();

        // Filtering on the "VIDEO_ID" extra passes over any other intent the page has started.
        Intent intent = started(page, next -> next.hasExtra("VIDEO_ID"));
        assertEquals(item.getVideoIds(), intent.getStringExtra("VIDEO_ID"));
        YoutubePlayer player = Robolectric.buildActivity(YoutubePlayer.class, intent).setup().get();
        WebView playerView = player.findViewById(R.id.player_wv);
        assertEquals("https://www.youtube.com/embed/" + item.getVideoIds() + "?autoplay=1", shadowOf(playerView).getLastLoadedUrl());
    }
}
