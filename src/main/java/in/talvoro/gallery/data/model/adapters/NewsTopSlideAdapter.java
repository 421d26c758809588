/*
 * Shows a header image and then a list of image URLs as ViewPager pages inflated from
 * news_top_slide_show. Page 0 goes through NetworkHelper.loadNewsImage with headerUrl, and page p
 * from 1 on loads imageUrls[p - 1] with Picasso at its natural size, without fit(). The page view
 * itself is returned as the key, matched by identity and removed in destroyItem.
 */
package in.talvoro.gallery.data.model.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.network.NetworkHelper;

import java.util.Random;

public class NewsTopSlideAdapter extends PagerAdapter {
    private static final String TAG = "NewsTopSlideAdapter";
    LayoutInflater inflater;
    Context context;
    String headerUrl;
    String[] imageUrls;

    public NewsTopSlideAdapter(Context context,
                               String headerUrl,
                               String[] imageUrls
    ) {
        this.context = context;
        this.headerUrl = headerUrl;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One extra page for the header: three image URLs make four pages, and an empty array
        // still shows the header.
        return imageUrls.length + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = inflater.inflate(R.layout.news_top_slide_show, container, false);
        final ImageView imageView = v.findViewById(R.id.imageView);

        if (position == 0) {
            NetworkHelper.loadNewsImage(context, imageView, headerUrl);
        } else if (position > 0) {
            Picasso.get().load(
                    imageUrls[position - 1]
            ).into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Random random = new Random();
                    // Only pages 3 and later retry: nextInt(p - 2) picks from imageUrls[0] to
                    // imageUrls[p - 3], so page 3 always falls back to imageUrls[0].
                    if (position - 1 > 1) {
                        int index = random.nextInt(position - 1 - 1);
                        Picasso.get().load(imageUrls[index]).into(imageView);
                    }
                }
            });
        }

        container.addView(v);


        return v;
    }

    @Override
    public void destroyItem(
            ViewGroup container,
            int position,
            Object object
    ) {

        container.removeView((RelativeLayout) object);
    }

}
