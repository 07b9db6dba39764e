/*
 * Retrofit GET that fetches an RSS feed from the full URL given.
 */
package com.news.indrastra;

import me.toptas.rssconverter.RssFeed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RssService {
    @GET
    Call<RssFeed> getRss(@Url String url);
}
