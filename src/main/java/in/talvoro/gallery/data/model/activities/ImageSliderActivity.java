/*
 * Shows a full-screen, swipeable image pager for the URLs in the "urls" extra, opened at the
 * "position" extra, with a TabLayout of dots kept in step with the pager.
 */
package in.talvoro.gallery.data.model.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.adapters.PhotoSliderAdapter;
import in.talvoro.gallery.data.model.network.NetworkHelper;

public class ImageSliderActivity extends AppCompatActivity {

    private static final String TAG = ImageSliderActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView. FLAG_SECURE keeps the window's
        // content out of screenshots and off non-secure displays.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_slider);

        ViewPager viewPager = findViewById(R.id.image_slider);
        TabLayout tabLayout = findViewById(R.id.tabDots);

        tabLayout.setupWithViewPager(viewPager,true);

        NetworkHelper.logEvent(ImageSliderActivity.this, TAG, "EVENT", "", "GALLERY_NEWS");

        Bundle bundle = getIntent().getExtras();
        String[] imageUrls = bundle.getStringArray("urls");
        int position = getIntent().getExtras().getInt("position");

        PhotoSliderAdapter adapter = new PhotoSliderAdapter(ImageSliderActivity.this, imageUrls);
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(position);

        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
    }
}
