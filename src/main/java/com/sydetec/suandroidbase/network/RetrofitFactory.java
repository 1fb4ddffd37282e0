/*
 * create builds a new Retrofit for each base URL and service, with Gson bodies and RxJava 2 call
 * adapters. Every Retrofit it builds shares the one OkHttp client that getClient makes on first
 * use. getPublicParams collects package, version, OS level, device model and locale into a map
 * that keeps insertion order.
 */
package com.sydetec.suandroidbase.network;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.sydetec.common.android.SystemUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services (Gson bodies, RxJava 2 results) over one shared OkHttp client,
 * and the public parameters that describe the app and device to the backend.
 */
public class RetrofitFactory {
    /**
     * Applied separately to connect, read and write, so a single call can take longer than 15 s in
     * total.
     */
    private static final long TIMEOUT_SECONDS = 15;

    private static OkHttpClient sClient;

    /**
     * Retrofit throws when a base URL with a path does not end in a slash.
     */
    public static <T> T create(@NonNull String baseUrl, @NonNull Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }

    public static Map<String, String> getPublicParams(@NonNull Context context) {
        Locale locale = Locale.getDefault();
        // LinkedHashMap keeps insertion order, so the parameters come out in the order they are
        // put here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pkg", context.getPackageName());
        params.put("version_code", String.valueOf(SystemUtils.getVersionCode(context)));
        params.put("version_name", String.valueOf(SystemUtils.getVersionName(context)));
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", String.valueOf(Build.MODEL));
        params.put("language", locale.getLanguage());
        params.put("country", locale.getCountry());
        return params;
    }

    /**
     * synchronized so that two first calls on different threads cannot each build a client. The
     * shared client also means one connection pool for all services.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
