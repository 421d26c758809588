/*
 * Pages through a comma-separated list of YouTube video ids, one page per id. For each page,
 * instantiateItem shows the video's thumbnail, starts an asynchronous request for its title, and
 * wires both the page and its play button to open YoutubePlayer with that id.
 */
package in.talvoro.gallery.data.model.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.activities.YoutubePlayer;
import in.talvoro.gallery.data.model.network.NetworkHelper;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoSlideAdapter2 extends PagerAdapter {

    private static final String TAG = "VideoSlideAdapter2";

    private Context context;
    private String[] videoIds;
    private LayoutInflater inflater;

    /**
     * An empty vids string splits into a single empty id, which gives one page; a null vids throws
     * here.
     */
    public VideoSlideAdapter2(Context context, String vids) {
        this.context = context;
        this.videoIds = vids.split(",");
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return videoIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.video_slide_show, container, false);
        final ImageView imageView = view.findViewById(R.id.imageView);
        RelativeLayout layout = view.findViewById(R.id.layout);
        ImageView playButton = view.findViewById(R.id.play_ib);
        final TextView titleText = view.findViewById(R.id.video_title_tx);

        // The base URL can be overridden with the system property gallery.youtube.url and
        // otherwise defaults to youtube.com. The request sends this id's watch URL and asks for
        // JSON. The outer catch means a failure while building the request does not stop the page
        // from being created.
        try {
            // Fetch the video title as JSON
            NetworkHelper.createGalleryApi(System.getProperty("gallery.youtube.url", "https://www.youtube.com/"))
                    .getVideoInfo("youtube.com/watch?v=" + videoIds[position].trim(), "json").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // On success, the "title" field is read from the body. A non-2xx code
                            // is only logged, and any read or parse error is caught, so the title
                            // view keeps whatever text it had.
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);

                            titleText.setText(jsonObject.getString("title"));
                        } else {
                            Log.i(TAG, "onResponse: " + response.code());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The thumbnail loads whether or not the title request succeeds.
        Picasso.get().load("https://img.youtube.com/vi/" + videoIds[position].trim() + "/0.jpg").into(imageView);

        // The whole page and the play button open the same player and log the same event.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_VIDEO_PLAYER");
                Intent intent = new Intent(context, YoutubePlayer.class);
                intent.putExtra("VIDEO_ID", videoIds[position].trim());
                context.startActivity(intent);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_VIDEO_PLAYER");
                Intent intent = new Intent(context, YoutubePlayer.class);
                intent.putExtra("VIDEO_ID", videoIds[position].trim());
                context.startActivity(intent);
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of video_slide_show to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
