/*
 * Static helpers whose only shared state is one preferences file: a string store read and written
 * by key, a log line built from event parts, a Picasso image load keyed by item id, and a factory
 * for GalleryApi instances.
 */
package in.talvoro.gallery.data.model.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.talvoro.gallery.R;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Preferences, event log, news images and the Retrofit service that the screens share.
 */
public class NetworkHelper {

    /**
     * Names the private SharedPreferences file that both preference methods open, so they always
     * see the same keys.
     */
    private static final String PREFERENCES = "gallery";

    /**
     * Returns "empty" when nothing is stored under the key.
     */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "empty");
    }

    public static void savePreference(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // getPreference right after this already sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void logEvent(Context context, String tag, String category, String label, String action) {
        // Builds the message as category, then action, then the label only when it is non-empty,
        // separated by spaces. label must not be null.
        Log.i(tag, category + " " + action + (label.isEmpty() ? "" : " " + label));
    }

    /**
     * Loads the item's unnumbered image, id.jpg, and shows the default image when it fails.
     */
    public static void loadNewsImage(Context context, ImageView imageView, String id) {
        Picasso.get().load("http://media.example/newsimg/" + id + ".jpg").error(R.drawable.defaultsecond).into(imageView);
    }

    /**
     * Every call builds a new OkHttp client and Retrofit instance. Response bodies are parsed with
     * Gson, and callbacks run on the main thread.
     */
    public static GalleryApi createGalleryApi(String baseUrl) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(GalleryApi.class);

    }
}
