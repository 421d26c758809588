/*
 * Builds WebPageActivity with no extras and no Host rule, and checks that clicking back_ib
 * finishes it.
 */
package in.talvoro.gallery.data.model.activities;

import static org.junit.Assert.assertTrue;

import in.talvoro.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    @Test
    public void backButtonLeavesThePage() {
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        page.findViewById(R.id.back_ib).performClick();
        assertTrue(page.isFinishing());
    }
}
