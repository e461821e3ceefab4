// Stand-in for the network library's Retrofit service: the calls the app makes on its content server.
package com.bazooka.networklibs.core;

import com.bazooka.networklibs.core.model.Data;
import com.bazooka.networklibs.core.model.ListMoreApp;
import com.bazooka.networklibs.core.model.ListSticker;
import com.bazooka.networklibs.core.network.NetResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    /** Frame categories; url is relative to the server endpoint. */
    @GET
    Call<NetResponse<Data>> getListPhotoFrames(@Url String url, @Query("locale") String locale);

    /** Sticker categories; url is relative to the server endpoint (BUNDLE_KEY_URL_STICKER). */
    @GET
    Call<NetResponse<List<ListSticker>>> getListSticker(@Url String url, @Query("locale") String locale);

    /** App info and promoted apps for the given package. */
    @GET("App/MoreApps/MoreApps.php")
    Call<NetResponse<ListMoreApp>> getListMoreApp(@Query("package") String packageName, @Query("lang") String language);
}
