/*
 * Pages a ViewPager through a string array of image URLs, one inflated img_slide_show view per
 * page. instantiateItem adds the view to the container and returns it as the page key, which
 * isViewFromObject compares by identity and destroyItem removes. Tapping a page opens
 * ImageSliderActivity with the whole array and the tapped position.
 */
package in.talvoro.gallery.data.model.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.activities.ImageSliderActivity;
import in.talvoro.gallery.data.model.network.NetworkHelper;

import java.util.Random;

public class ImageSlideAdapter extends PagerAdapter {
    private static final String TAG = "ImageSlideAdapter";
    private Context context;
    private String[] images;
    private LayoutInflater inflater;

    public ImageSlideAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = inflater.inflate(R.layout.img_slide_show, container, false);

        final ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
        Picasso.get().load(images[position]).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                // fall back to a random earlier image
                Random random = new Random();
                // The replacement index comes from nextInt(position - 1), so it ranges over 0 to
                // position - 2: at position 5 one of images 0 to 3 is shown. At positions 0 and 1
                // nothing is retried and the image view is left without a picture.
                if (position > 1) {
                    int index = random.nextInt(position - 1);
                    Picasso.get().load(images[index]).into(imageView);
                }
            }
        });


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_GALLERY_SLIDER");
                Intent intent = new Intent(context, ImageSliderActivity.class);
                intent.putExtra("urls", images);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the img_slide_show root to be a RelativeLayout; the object is the view
        // returned by instantiateItem.
        container.removeView((RelativeLayout) object);
    }


}
