/*
 * Feeds a RecyclerView grid that lists a gallery's images first and then its YouTube videos, one
 * cell per item. The constructor fixes the item count and splits the comma-separated video id
 * string once. onBindViewHolder then maps each adapter position either into imageUrls or, after
 * subtracting the image count, into videoIds. Image cells load their picture with Picasso and open
 * ImageSliderActivity; video cells show a YouTube thumbnail and a play button that starts
 * YoutubePlayer.
 */
package in.talvoro.gallery.data.model.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;
import in.talvoro.gallery.data.model.activities.ImageSliderActivity;
import in.talvoro.gallery.data.model.activities.YoutubePlayer;
import in.talvoro.gallery.data.model.entity.NewsItem;
import in.talvoro.gallery.data.model.network.NetworkHelper;

import java.util.Arrays;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryImageViewHolder> {
    private static final String TAG = "GalleryAdapter";
    private Context context;
    private String[] imageUrls, videoIds;
    private String galleryName;
    private NewsItem newsItem;
    private Boolean hasVideos, hasImages;
    private int itemCount;

    /**
     * Both imageUrls and the videoIds string must be non-null, since their lengths are read
     * straight away; the three branches below pick the mix. Example: three image URLs and "a, b"
     * give videoIds ["a", " b"] and itemCount 5, with positions 0 to 2 as images and 3 to 4 as
     * videos.
     */
    GalleryAdapter(Context context, String[] imageUrls, String imageFileName
            , String videoIds, NewsItem newsItem
    ) {
        this.context = context;
        this.imageUrls = imageUrls;
        galleryName = imageFileName;
        this.newsItem = newsItem;
        if (videoIds.length() > 0 && imageUrls.length > 0) {
            this.videoIds = videoIds.split(",");
            itemCount = imageUrls.length + this.videoIds.length;
            hasVideos = true;
            hasImages = true;
        } else if (videoIds.length() > 0 && imageUrls.length == 0) {
            this.videoIds = videoIds.split(",");
            itemCount = this.videoIds.length;
            hasVideos = true;
            hasImages = false;
        } else {
            itemCount = imageUrls.length;
            hasVideos = false;
            hasImages = true;
        }
    }

    @Override
    public GalleryImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View layoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_gallery_grid_adapter, viewGroup, false);
        return new GalleryImageViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final GalleryImageViewHolder holder, final int i) {
        // Both click listeners below close over this index, and the image listener is set again on
        // every bind, so a recycled holder does not keep the position of its earlier item.
        final int index = holder.getAdapterPosition();
        final int imageCount = imageUrls.length;
        if (index < imageUrls.length) {

            holder.playButton.setVisibility(View.GONE);
            Log.e(TAG, "onBindViewHolder: " + imageUrls[index]);
            Picasso.get().load(imageUrls[index]).into(holder.image, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    // On a failed download the cell shows the bundled default drawable instead of
                    // staying blank.
                    Picasso.get().load(R.drawable.defaultsecond).into(holder.image);
                }
            });

        } else {
            Log.e(TAG, "onBindViewHolder: Video URL Length : " + Arrays.toString(videoIds));
            holder.playButton.setVisibility(View.VISIBLE);
            // Video k sits at position imageCount + k, so with three images position 4 reads
            // videoIds[1]. The id is trimmed because the comma split keeps any spaces after
            // commas.
            Picasso.get().load("https://img.youtube.com/vi/" + videoIds[index - imageCount].trim() + "/0.jpg").fit().into(holder.image);
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_VIDEO_PLAYER");
                    Intent intent = new Intent(context, YoutubePlayer.class);
                    intent.putExtra("VIDEO_ID", videoIds[index - imageCount].trim());
                    context.startActivity(intent);
                }
            });
        }
        // Image cells open the slider at their own position. A video cell's thumbnail has no
        // listener, so its play button alone opens the video.
        holder.image.setOnClickListener(index >= imageCount ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkHelper.logEvent(context, TAG, "EVENT", "", "OPEN_GALLERY_SLIDER");
                Intent intent = new Intent(context, ImageSliderActivity.class);
                intent.putExtra("urls", imageUrls);
                intent.putExtra("position", index);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    class GalleryImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image, playButton;

        GalleryImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            playButton = (ImageView) itemView.findViewById(R.id.play_ib);
        }
    }


}
