/*
 * Prints one line per list row, classifying each row by which of its layouts is visible: the
 * compact layout, or the card layout with an optional slideshow or grid, or otherwise an ad. It
 * uses Host's static helpers without the rule, so it starts and closes the server itself.
 */
package in.talvoro.gallery;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import api.ApiServer;

import in.talvoro.gallery.data.model.activities.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (the test command leaves it out): starts the stand-in server with the
 * sample data, launches GalleryActivity in Robolectric against it, lets the splash end and page 1
 * load, and prints what each row of the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // try-with-resources closes the server even when a wait times out.
        try (ApiServer server = Host.start()) {
            System.out.println("Stand-in API server: " + server.url());
            GalleryActivity activity = Host.launch(new Intent());
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // As in the tests, the list becoming visible marks the end of the first load.
            Host.waitFor(() -> list.getVisibility() == View.VISIBLE);

            System.out.println(text(activity.findViewById(R.id.toolbarTx)) + " (" + list.getAdapter().getItemCount() + " rows)");
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                // row scrolls the list first, because holders exist only for rows that are laid
                // out.
                View row = Host.row(list, position).itemView;
                System.out.printf("%3d  %s%n", position, describe(row));
            }
        }
    }

    private static String describe(View row) {
        // Checks the compact layout, then the card layout. A row that shows neither is taken to be
        // an ad.
        if (shown(row, R.id.smallNewsLayout)) {
            return String.format("%-14s %s | %s | %s", "compact", text(row.findViewById(R.id.smallHeadingTx)),
                    text(row.findViewById(R.id.smallLanguageTx)), text(row.findViewById(R.id.smallDateTx)));
        }
        if (shown(row, R.id.content_layout)) {
            String kind = "card";
            if (shown(row, R.id.viewPager)) {
                // The label gives the number of pages in the slideshow or the number of cells in
                // the grid.
                kind = "slideshow of " + ((ViewPager) row.findViewById(R.id.viewPager)).getAdapter().getCount();
            } else if (shown(row, R.id.gridRecyclerView)) {
                kind = "grid of " + ((RecyclerView) row.findViewById(R.id.gridRecyclerView)).getAdapter().getItemCount();
            }
            return String.format("%-14s %s | %s | %s", kind, text(row.findViewById(R.id.headingTx)),
                    text(row.findViewById(R.id.languageTx)), text(row.findViewById(R.id.dateTx)));
        }
        // An ad row may show neither ad view at first, so this waits until one of them becomes
        // visible.
        Host.waitFor(() -> shown(row, R.id.adView) || shown(row, R.id.native_ad_layout_3));
        // A banner row has no text to print, while a native row prints its first text view.
        return shown(row, R.id.adView) ? "ad             banner (the ad stand-ins have no fill)"
                : "ad             " + text(row.findViewById(R.id.text_1_tv_3));
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
