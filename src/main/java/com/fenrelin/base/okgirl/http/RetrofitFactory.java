/*
 * Builds Retrofit instances that share one lazily created OkHttpClient with a 10 MB disk cache,
 * using Gson for bodies and RxJava Observables for calls. The application interceptor,
 * OfflineCacheInterceptor, forces cached answers while the device is offline and otherwise fills
 * in a missing Cache-Control header. The network interceptor, NetworkCacheInterceptor, does the
 * same fill-in on server responses before they are stored. Because the client is static, the cache
 * folder given on the first call is the one every later Retrofit uses.
 */
package com.fenrelin.base.okgirl.http;

import android.content.Context;
import android.text.TextUtils;

import com.fenrelin.base.okgirl.g.NetworkUtils;
import com.fenrelin.base.okgirl.g.StorageUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static OkHttpClient httpClient = null;

    public static Retrofit createRetrofit(Context context, String url) {
        return createRetrofitWithCache(context, url, "baseHttpCache");
    }

    /**
     * An exception leaves loader null, and that null is returned to the caller.
     */
    public static Retrofit createRetrofitWithCache(Context context, String url, String cacheFolder) {

        Retrofit loader = null;


        try {
            if (httpClient == null) {
                File cacheFile = new File(StorageUtils.getCacheDir(context), cacheFolder);
                // 1024 * 1024 * 10 = 10485760 bytes, the most the cache may hold on disk.
                Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);
                httpClient = new OkHttpClient.Builder()
                        .addInterceptor(new OfflineCacheInterceptor(context))
                        .addNetworkInterceptor(new NetworkCacheInterceptor())
                        .cache(cache)
                        .build();

            }
            // A new Retrofit is built on each call with the given base URL, so several hosts can
            // share the one client and its cache.
            loader = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(httpClient)
                    .build();
        } catch (Exception e) {

        }
        return loader;
    }

    static class NetworkCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            Response response = chain.proceed(request);
            // Only a response with no Cache-Control gets one, copied from the request; for an
            // OKGirlService call that is public, max-age=900, so the stored response stays fresh
            // for 900 seconds.
            String cacheControl = response.header("Cache-Control");
            if (TextUtils.isEmpty(cacheControl)) {
                CacheControl cc = request.cacheControl();
                String cache = cc.toString();
                response = response.newBuilder()
                        .addHeader("Cache-Control", cache)
                        .removeHeader("Pragma")
                        .build();
            }

            return response;
        }
    }

    static class OfflineCacheInterceptor implements Interceptor {

        private Context context;

        public OfflineCacheInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline requests get FORCE_CACHE, so OkHttp answers from the cache, or with a 504
            // when nothing is stored.
            boolean connected = NetworkUtils.isNetworkAvailable(context);
            if (!connected) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response response = chain.proceed(request);
            // Connectivity is checked again because it may have changed while the call ran.
            connected = NetworkUtils.isNetworkAvailable(context);
            if (!connected) {
                // 4 weeks in seconds
                int maxAge = 2419200;
                // Offline, the response is marked so it may be served from cache for up to 2419200
                // seconds past expiry.
                String cacheControl = "public, only-if-cached, max-stale=" + maxAge;
                response = response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Online, the same header fill-in as in NetworkCacheInterceptor is applied to the
                // response the caller sees.
                String cacheControl = response.header("Cache-Control");
                if (TextUtils.isEmpty(cacheControl)) {
                    CacheControl cc = request.cacheControl();
                    String cache = cc.toString();
                    response = response.newBuilder()
                            .addHeader("Cache-Control", cache)
                            .removeHeader("Pragma")
                            .build();
                }
            }
            return response;
        }
    }
}
