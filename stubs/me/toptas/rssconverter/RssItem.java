/*
 * Stand-in for the RSS converter library (me.toptas.rssconverter): one post of a feed.
 */
package me.toptas.rssconverter;

public class RssItem {
    String title;
    String link;
    String image;
    String publishDate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
