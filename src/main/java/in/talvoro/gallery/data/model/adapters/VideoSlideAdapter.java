/*
 * Pages a ViewPager through YouTube video ids, one custom_niav_slide_show_adapter view each. Every
 * page shows the video's thumbnail fetched from img.youtube.com. When its layout is tapped, it
 * logs an event and opens YoutubePlayer with that id. The returned page view doubles as the key
 * for isViewFromObject and destroyItem.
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

import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.activities.YoutubePlayer;
import in.talvoro.gallery.data.model.network.NetworkHelper;

public class VideoSlideAdapter extends PagerAdapter {
    private static final String TAG = "VideoSlideAdapter";
    private Context context;
    private LayoutInflater inflater;
    private String[] videoIds;

    public VideoSlideAdapter(Context context, String[] videoIds) {
        this.context = context;
        this.videoIds = videoIds;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return videoIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View v = inflater.inflate(R.layout.custom_niav_slide_show_adapter, container, false);
        RelativeLayout layout = v.findViewById(R.id.layout);
        final ImageView imageView = v.findViewById(R.id.imageView);
        ImageView playIb = v.findViewById(R.id.play_ib);

        // The id is trimmed here and again for the intent, so ids with spaces around them, as a
        // comma split leaves them, still resolve; fit() scales the thumbnail to the view's size.
        Picasso.get().load("https://img.youtube.com/vi/" + videoIds[position].trim() + "/0.jpg").fit().into(imageView);
        // The listener sits on the whole layout rather than on the play icon, so a tap anywhere on
        // the page starts the player.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_VIDEO_PLAYER");
                Intent intent = new Intent(context, YoutubePlayer.class);
                intent.putExtra("VIDEO_ID", videoIds[position].trim());
                context.startActivity(intent);
            }
        });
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
