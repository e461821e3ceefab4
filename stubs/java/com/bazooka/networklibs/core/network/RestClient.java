// Stand-in for the network library's client: Retrofit + Gson over OkHttp against NetworkConfig's
// endpoint, callbacks on the main looper. OkHttp uses the JVM ProxySelector (http.proxyHost/Port).
package com.bazooka.networklibs.core.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bazooka.networklibs.NetworkConfig;
import com.bazooka.networklibs.core.ApiService;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    private static RestClient sInstance;
    private final ApiService mService;

    private RestClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (NetworkConfig.isDebug()) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    Log.d("RestClient", chain.request().url() + " -> " + response.code());
                    return response;
                }
            });
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkConfig.getServerEndpoint())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        mService = retrofit.create(ApiService.class);
    }

    public static synchronized RestClient getInstance() {
        if (sInstance == null) {
            sInstance = new RestClient();
        }
        return sInstance;
    }

    public ApiService getService() {
        return mService;
    }
}
