/*
 * Fetches one page of gallery NewsItems in two requests: a key request with the user id and
 * Firebase instance token, then the page request, whose response is decrypted with that key. The
 * key and the requested page are shared fields set in the first step and read in the second. Each
 * failure path reports an empty list to the listener.
 */
package in.talvoro.gallery.util.api;

import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import in.talvoro.gallery.data.model.entity.NewsItem;
import in.talvoro.gallery.util.crypto.AesDecryptor;

import retrofit2.Call;

public class GalleryApiClient extends BaseApiClient {
    private static final String TAG = "GalleryApiClient";
    private String userId;
    private String key;
    private int page = 1;
    GalleryListener listener;

    public GalleryApiClient(GalleryListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    public void loadPage(int page) {
        // The page is stored, not sent yet; it is read when the key arrives, so a second loadPage
        // before then changes which page the first chain fetches.
        this.page = page;
        Call<ResponseBody> responseBodyCall = createService().getGalleryKey(userId,
                FirebaseInstanceId.getInstance().getToken());
        enqueueRequest(responseBodyCall, "getKey");

    }

    @Override
    protected void onResult(String requestName, boolean error, String result) {
        if (!error) {
            if (requestName.equalsIgnoreCase("getKey")) {
                key = result;
                Call<ResponseBody> galleryList = createService().getGalleryProjects(userId, page);
                enqueueRequest(galleryList, "getGallery");
            } else if (requestName.equalsIgnoreCase("getGallery")) {
                try {
                    JSONObject response = new JSONObject(result);
                    String encodedContent = response.getString("content");
                    // The body's content field is Base64, decrypted with the key's UTF-8 bytes;
                    // the plaintext is JSON whose own content field holds the array of items.
                    byte[] decrypted = AesDecryptor.decrypt(Base64.decode(encodedContent, Base64.DEFAULT), key.getBytes("utf-8"));
                    JSONObject data = new JSONObject(new String(decrypted, "utf-8"));
                    List<NewsItem> galleryItems = parseList(data.getString("content"), NewsItem[].class);
                    listener.onGalleryLoaded(galleryItems);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A payload that fails to decode, decrypt or parse is reported as no items.
                    listener.onGalleryLoaded(new ArrayList<>());
                }
            }
        } else {
            listener.onGalleryLoaded(new ArrayList<>());
        }
    }

    public interface GalleryListener {
        void onGalleryLoaded(List<NewsItem> galleryItems);
    }
}
