/*
 * Opens ImageSliderActivity with three URLs and a start position. It then checks that the pager
 * sits on that position and that the shown page labels both its own number and the total.
 */
package in.talvoro.gallery.data.model.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
public class ImageSliderActivityTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void opensAtTheGivenPositionWithItsLabels() {
        Intent intent = new Intent().putExtra("urls", new String[]{"http://img.example/1.jpg", "http://img.example/2.jpg", "http://img.example/3.jpg"})
                .putExtra("position", 1);
        ImageSliderActivity slider = Robolectric.buildActivity(ImageSliderActivity.class, intent).setup().get();
        // Idling lets the pager lay out its pages, so they exist as its children.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = slider.findViewById(R.id.image_slider);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // The page is found by its position label rather than by child index. Index 1 carries the
        // one-based label "2".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if ("2".contentEquals(((TextView) child.findViewById(R.id.image_position_tx)).getText())) {
                page = child;
            }
        }
        // The count label shows the length of the urls array.
        assertEquals("3", ((TextView) page.findViewById(R.id.image_count_tx)).getText().toString());
    }
}
