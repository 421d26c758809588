/*
 * Pages a ViewPager through PhotoView images, one image_slider view per URL, each labelled with
 * its place in the set.
 */
package in.talvoro.gallery.data.model.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;

public class PhotoSliderAdapter extends PagerAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private String[] imageUrls;
    public PhotoSliderAdapter(Context context,String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount()
    {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {

        View v = inflater.inflate(R.layout.image_slider,container,false);
        final PhotoView imageView = v.findViewById(R.id.imageView);
            Picasso.get().load(imageUrls[position]).into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // A failed download hides the image view, while the position labels below are
                    // still filled in.
                    imageView.setVisibility(View.GONE);
                }
            });

        TextView imagePositionTx=v.findViewById(R.id.image_position_tx);
        TextView imageCountTx=v.findViewById(R.id.image_count_tx);
        // Labels are 1-based: position 0 of a five-URL array reads 1 and 5.
        imagePositionTx.setText(String.valueOf(position+1));
        imageCountTx.setText(String.valueOf(imageUrls.length));

        container.addView(v);


        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the image_slider layout root to be a RelativeLayout; the object is the
        // page view returned by instantiateItem.
        container.removeView((RelativeLayout)object);
    }
}
