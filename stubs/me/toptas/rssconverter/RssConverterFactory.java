/*
 * Stand-in for the RSS converter library (me.toptas.rssconverter), which no registry here serves:
 * a Retrofit converter that parses an RSS or Atom feed into an RssFeed.
 */
package me.toptas.rssconverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.xml.parsers.SAXParserFactory;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RssConverterFactory extends Converter.Factory {

    public static RssConverterFactory create() {
        return new RssConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != RssFeed.class) {
            return null;
        }
        return new Converter<ResponseBody, RssFeed>() {
            @Override
            public RssFeed convert(ResponseBody body) {
                RssParser parser = new RssParser();
                try {
                    SAXParserFactory.newInstance().newSAXParser().parse(body.byteStream(), parser);
                } catch (Exception e) {
                    throw new IllegalStateException("Not a feed", e);
                } finally {
                    body.close();
                }
                RssFeed feed = new RssFeed();
                feed.items = parser.items;
                return feed;
            }
        };
    }
}
