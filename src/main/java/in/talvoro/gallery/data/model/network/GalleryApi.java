/*
 * Declares four GET calls with relative paths, so each resolves against the base URL that its
 * Retrofit instance was built with. Every parameter travels in the query string, and every call
 * returns the raw body.
 */
package in.talvoro.gallery.data.model.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The gallery API (key, pages of items, one item by id) and YouTube's oEmbed, which gives a video's
 * title. Every body is read as text by its caller.
 */
public interface GalleryApi {

    @GET("gallery/key")
    Call<ResponseBody> getGalleryKey(@Query("uid") String userId, @Query("token") String token);

    @GET("gallery/list")
    Call<ResponseBody> getGalleryProjects(@Query("uid") String userId, @Query("page") int page);

    @GET("gallery/item")
    Call<ResponseBody> getGalleryById(@Query("uid") String userId, @Query("id") String id);

    @GET("oembed")
    Call<ResponseBody> getVideoInfo(@Query("url") String url, @Query("format") String format);
}
