/*
 * Pages through a news item's media. Page 0 always shows the cover image; the pages after it show
 * YouTube video thumbnails, extra images, or videos followed by images, depending on what the
 * constructor receives. The constructor fixes pageCount and the two mode flags once, and
 * instantiateItem uses those flags to map each position onto videoIds or imageUrls. Tapping a
 * video page's play button opens YoutubePlayer, and tapping the page layout opens NewsInfoActivity
 * with the whole NewsItem. A failed image load falls back to a random earlier image.
 */
package in.talvoro.gallery.data.model.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.activities.NewsInfoActivity;
import in.talvoro.gallery.data.model.activities.YoutubePlayer;
import in.talvoro.gallery.data.model.entity.NewsItem;
import in.talvoro.gallery.data.model.network.NetworkHelper;

import java.util.Random;

public class SlideShowAdapter extends PagerAdapter {

    private static final String TAG = "SlideShowAdapter";

    private Context context;
    private String[] imageUrls;
    private String coverUrl;
    private String[] videoIds;
    private int pageCount;
    private NewsItem newsInfo;
    private Boolean hasVideos;
    private Boolean imagesFirst;
    private LayoutInflater inflater;
    private Dialog dialog;
    private View dialogView;

    /**
     * vids is a comma-separated id list, and both vids and imageUrls must be non-null. For
     * example, three images and "a,b" give pageCount 3 + 2 + 1 = 6. With no ids, videoIds stays
     * null, and instantiateItem never reads it because hasVideos is false.
     */
    public SlideShowAdapter(Context context, String[] imageUrls, String coverUrl, String vids, NewsItem newsInfo) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.coverUrl = coverUrl;
        this.newsInfo = newsInfo;

        // Page 0 is the cover image, followed by the videos and then the images
        if (vids.length() > 0 && imageUrls.length > 0) {
            this.videoIds = vids.split(",");
            pageCount = imageUrls.length + videoIds.length + 1;
            hasVideos = true;
            imagesFirst = true;
        } else if (vids.length() > 0 && imageUrls.length == 0) {
            this.videoIds = vids.split(",");
            pageCount = videoIds.length + 1;
            hasVideos = true;
            imagesFirst = false;
        } else {
            pageCount = imageUrls.length + 1;
            hasVideos = false;
            imagesFirst = true;
        }

        this.inflater = LayoutInflater.from(context);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = View.inflate(context, R.layout.info_dialog, null);
        dialog.setContentView(dialogView);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // view to its page.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.custom_slide_show_adapter, container, false);
        final ImageView imageView = view.findViewById(R.id.imageView);
        final ImageView playButton = view.findViewById(R.id.play_ib);
        RelativeLayout layout = view.findViewById(R.id.layout);

        // Without videos, a position p of 1 or more shows imageUrls[p - 1]. With only videos,
        // positions 1..v show the videos. With both, positions 1..v show videos and any p > v
        // shows imageUrls[p - v - 1]; for example, with "a,b" and three images, positions 3, 4 and
        // 5 show images 0, 1 and 2.
        if (!hasVideos) {
            if (position == 0) {
                NetworkHelper.loadNewsImage(context, imageView, coverUrl);
            } else if (position > 0) {
                Picasso.get().load(imageUrls[position - 1]).fit().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // Fall back to a random earlier image
                        Random random = new Random();
                        // nextInt needs a positive bound, so the first image, at position 1, gets
                        // no fallback. At position 3, n is 0 or 1.
                        if (position - 1 > 0) {
                            int n = random.nextInt(position - 1);
                            Picasso.get().load(imageUrls[n]).fit().into(imageView);
                        }
                    }
                });
            }
        } else if (hasVideos && !imagesFirst) {
            if (position == 0) {
                NetworkHelper.loadNewsImage(context, imageView, coverUrl);
            } else if (position > 0 && position < videoIds.length + 1) {
                playButton.setVisibility(View.VISIBLE);
                // Ids are trimmed because splitting on commas keeps any spaces, as in "a, b". The
                // thumbnail comes from YouTube's public image host.
                Picasso.get().load("https://img.youtube.com/vi/" + videoIds[position - 1].trim() + "/0.jpg").fit().into(imageView);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_VIDEO_PLAYER");
                        Intent intent = new Intent(context, YoutubePlayer.class);
                        intent.putExtra("VIDEO_ID", videoIds[position - 1].trim());
                        context.startActivity(intent);
                    }
                });
            }
        } else if (hasVideos && imagesFirst) {
            if (position == 0) {
                NetworkHelper.loadNewsImage(context, imageView, coverUrl);
            } else if (position > 0 && position < videoIds.length + 1) {
                playButton.setVisibility(View.VISIBLE);
                Picasso.get().load("https://img.youtube.com/vi/" + videoIds[position - 1].trim() + "/0.jpg").fit().into(imageView);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_VIDEO_PLAYER");
                        Intent intent = new Intent(context, YoutubePlayer.class);
                        intent.putExtra("VIDEO_ID", videoIds[position - 1].trim());
                        context.startActivity(intent);
                    }
                });
            } else if (position > videoIds.length) {
                Picasso.get().load(imageUrls[position - videoIds.length - 1]).fit().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Random random = new Random();
                        // Falls back to a random earlier image, when there is one.
                        if (position - videoIds.length - 1 > 0) {
                            // Here the image index is position - v - 1. With two videos, a failure
                            // at position 5 (image 2) loads image 0 or 1 instead.
                            int n = random.nextInt(position - videoIds.length - 1);
                            Picasso.get().load(imageUrls[n]).fit().into(imageView);
                        }
                    }
                });
            }
        }

        // Every page, whatever its kind, gets this handler. The NewsItem goes whole into the "gal"
        // extra, so it must be Parcelable or Serializable.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_NEWS_INFO_PAGE");
                Intent intent = new Intent(context, NewsInfoActivity.class);
                intent.putExtra("gal", newsInfo);
                context.startActivity(intent);
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of custom_slide_show_adapter to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
