package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Branch's content object (see io.branch.referral.Branch). With no link server, the
 * link is built here from the object's own fields: https://link.example/ID with the metadata,
 * title, description, image, channel and feature as query parameters. It arrives later on the
 * main thread, as from the real SDK.
 */
public class BranchUniversalObject {
    private String canonicalIdentifier;
    private String title;
    private String description;
    private String imageUrl;
    private final Map<String, String> metadata = new LinkedHashMap<>();

    public enum CONTENT_INDEX_MODE {PUBLIC}

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * The mode is dropped, unlike Branch, which keeps it for content indexing.
     */
    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties properties, final Branch.BranchLinkCreateListener callback) {
        Uri.Builder link = new Uri.Builder().scheme("https").authority("link.example").appendPath(canonicalIdentifier);
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            link.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        link.appendQueryParameter("$og_title", title)
                .appendQueryParameter("$og_description", description)
                .appendQueryParameter("$og_image_url", imageUrl)
                .appendQueryParameter("~channel", properties.getChannel())
                .appendQueryParameter("~feature", properties.getFeature());
        final String url = link.build().toString();
        // The error is always null, where Branch passes a BranchError when link creation fails.
        new Handler(Looper.getMainLooper()).post(() -> callback.onLinkCreate(url, null));
    }
}
