/*
 * Pages a ViewPager through a news header image followed by every URL in imageUrls, so the count
 * is one more than the array length. Page 0 is loaded through NetworkHelper.loadNewsImage with
 * headerUrl, and page p for p of 1 or more loads imageUrls[p - 1] with Picasso, fitted to the
 * view. Each page view is its own key for isViewFromObject and destroyItem.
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
import in.talvoro.gallery.data.model.entity.NewsItem;
import in.talvoro.gallery.data.model.network.NetworkHelper;

import java.util.Random;

public class MixedSlideAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String[] imageUrls;
    private String headerUrl;
    private NewsItem newsItem;

    public MixedSlideAdapter(Context context, String[] imageUrls
            , String headerUrl, NewsItem newsItem

    ) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.headerUrl = headerUrl;
        this.newsItem = newsItem;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageUrls.length + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View v = inflater.inflate(R.layout.custom_niat_slide_show_adapter, container, false);
        final ImageView imageView = v.findViewById(R.id.imageView);

        if (position == 0) {
            NetworkHelper.loadNewsImage(context, imageView, headerUrl);
        } else if (position > 0) {
            Picasso.get().load(imageUrls[position - 1]).fit().into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Random random = new Random();
                    int index = 0;
                    // The fallback applies only from page 3 on. The index is drawn from nextInt(p
                    // - 2), so page 4, whose image imageUrls[3] failed, retries imageUrls[0] or
                    // imageUrls[1]; pages 1 and 2 get no retry.
                    if (position - 1 > 1) {
                        index = random.nextInt(position - 1 - 1);
                        Picasso.get().load(imageUrls[index]).fit().into(imageView);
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

        // Requires the custom_niat_slide_show_adapter root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

}
