/*
 * Keeps one Retrofit, built lazily, in static fields. setBaseUrl drops it, so the next
 * getRetrofitInstance call rebuilds it with the new base URL and the RSS converter.
 */
package com.news.indrastra;

import android.os.Handler;
import android.os.Looper;

import me.toptas.rssconverter.RssConverterFactory;

import retrofit2.Retrofit;

/**
 * The Retrofit that the feeds are read with. Feed addresses are relative to the base URL, the
 * blog's own address unless setBaseUrl points it elsewhere (a local server, for a run or a test).
 */
public class RetrofitClientInstance {
    private static String baseUrl = "https://www.indrastra.com/";
    private static Retrofit retrofit;

    /**
     * Takes effect for every RssService created after it.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        // Clearing the cache is what makes the new URL take effect. A Retrofit already handed out
        // keeps the old one.
        retrofit = null;
    }

    /**
     * Callbacks run on the main thread, whatever platform Retrofit detects.
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(RssConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
