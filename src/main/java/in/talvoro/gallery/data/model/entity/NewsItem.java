/*
 * Holds one news item's fields and carries the item between activities as a Parcelable. Gson fills
 * the fields from the API's JSON by matching field names. writeToParcel flattens the fields in a
 * fixed order, and CREATOR rebuilds an item by reading that same order back. The getters expose
 * the fields read-only, and two of them give a second name to a value that another getter already
 * returns.
 */
package in.talvoro.gallery.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery news item as the API sends it (parsed by Gson) and as it travels between screens.
 * The item id is also its gallery id, and the media link is its comma-separated video ids.
 */
public class NewsItem implements Parcelable {
    /**
     * Field names must stay equal to the JSON keys, because Gson maps keys to fields by name.
     */
    private String id;
    private String title;
    private String language;
    private String timestamp;
    private int imageCount;
    private String videoIds;
    private String content;
    private String content1;
    private String content2;
    private String content3;

    /**
     * Reads exactly in writeToParcel's order and with the same types. Moving or adding a field on
     * only one side would shift every later value.
     */
    protected NewsItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        language = in.readString();
        timestamp = in.readString();
        imageCount = in.readInt();
        videoIds = in.readString();
        content = in.readString();
        content1 = in.readString();
        content2 = in.readString();
        content3 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(language);
        dest.writeString(timestamp);
        dest.writeInt(imageCount);
        dest.writeString(videoIds);
        dest.writeString(content);
        dest.writeString(content1);
        dest.writeString(content2);
        dest.writeString(content3);
    }

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android runtime looks this up when it unparcels an intent extra that holds a NewsItem.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getGalleryId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getVideoIds() {
        return videoIds;
    }

    public String getMediaLink() {
        return videoIds;
    }

    public String getContent() {
        return content;
    }

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getContent3() {
        return content3;
    }
}
