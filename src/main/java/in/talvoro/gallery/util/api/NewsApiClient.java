/*
 * Requests a key first, keeps it in the key field, and only then enqueues getGalleryById for
 * galleryId, so loadNews must run before any payload can be decoded.
 */
package in.talvoro.gallery.util.api;

import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import in.talvoro.gallery.data.model.entity.NewsItem;
import in.talvoro.gallery.util.crypto.AesDecryptor;

import retrofit2.Call;

/**
 * Uses the same key-then-payload flow as GalleryApiClient, for one news item by its gallery id. The
 * outcome is reported through NewsListener with a success flag.
 */
public class NewsApiClient extends BaseApiClient {
    private static final String TAG = "NewsApiClient";

    private String galleryId;
    private String userId;
    private String key;
    private NewsListener listener;

    public NewsApiClient(NewsListener listener, String userId, String galleryId) {
        this.listener = listener;
        this.userId = userId;
        this.galleryId = galleryId;
    }

    public void loadNews() {
        Call<ResponseBody> responseBodyCall = createService().getGalleryKey(userId,
                FirebaseInstanceId.getInstance().getToken());
        enqueueRequest(responseBodyCall, "getKey");

    }


    @Override
    protected void onResult(String requestName, boolean error, String result) {
        if (!error) {
            // Names are matched case-sensitively here, and any name other than the two enqueued
            // below is ignored without calling the listener.
            switch (requestName) {
                case "getKey":
                    key = result;
                    Call<ResponseBody> getPayload = createService().getGalleryById(userId, galleryId);
                    enqueueRequest(getPayload, "getNewsID");
                    break;
                case "getNewsID":
                    try {
                        JSONObject response = new JSONObject(result);
                        String encodedContent = response.getString("content");
                        // The content field is Base64 holding a 16-byte IV then ciphertext,
                        // decrypted with the stored key's UTF-8 bytes into JSON whose content
                        // field is an item array.
                        byte[] decrypted = AesDecryptor.decrypt(Base64.decode(encodedContent, Base64.DEFAULT), key.getBytes("utf-8"));
                        JSONObject data = new JSONObject(new String(decrypted, "utf-8"));
                        List<NewsItem> newsItems = parseList(data.getString("content"), NewsItem[].class);
                        // Only the first parsed item is delivered; an empty array makes get(0)
                        // throw, which the catch turns into a null item with success false.
                        listener.onNewsLoaded(newsItems.get(0), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onNewsLoaded(null, false);
                    }
                    break;
            }
        } else {
            listener.onNewsLoaded(null, false);

        }
    }

    public interface NewsListener {
        void onNewsLoaded(NewsItem newsItem, boolean isSuccessful);
    }
}
