/*
 * Base for the API clients: it builds the GalleryApi service and runs Retrofit calls
 * asynchronously, funnelling every outcome into one abstract onResult keyed by the request name
 * the caller chose. Subclasses chain requests by enqueuing the next call from inside onResult.
 */
package in.talvoro.gallery.util.api;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import in.talvoro.gallery.data.model.network.GalleryApi;
import in.talvoro.gallery.data.model.network.NetworkHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseApiClient {
    private static final String TAG = "BaseApiClient";


    /**
     * The API's base URL is the setting gallery.api.url (a system property), by default
     * https://api.example/.
     */
    static GalleryApi createService() {
        return NetworkHelper.createGalleryApi(System.getProperty("gallery.api.url", "https://api.example/"));
    }

    protected void enqueueRequest(Call<ResponseBody> call, final String requestName) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(

                    Call<ResponseBody> call,
                    Response<ResponseBody> response

            ) {
                // A 2xx body is read as one string. A failure to read it, an HTTP error status or
                // a network failure each reach onResult with error true and a null result, so
                // subclasses need only check the flag.
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        onResult(requestName, false, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onResult(requestName, true, null);
                    }
                } else {
                    Log.i(TAG, "onResponse: " + response.code());
                    onResult(requestName, true, null);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                onResult(requestName, true, null);
            }
        });
    }

    protected abstract void onResult(String requestName, boolean error, String result);

    /**
     * Gson reads a JSON array into T[] and Arrays.asList wraps it as a fixed-size list, so callers
     * cannot add or remove items.
     */
    public static <T> List<T> parseList(String jsonString, Class<T[]> tClass) {
        T[] result = new Gson().fromJson(jsonString, tClass);
        return Arrays.asList(result);
    }

}
