/*
 * Stand-in for the RSS converter library (me.toptas.rssconverter): the parsed feed.
 */
package me.toptas.rssconverter;

import java.util.List;

public class RssFeed {
    List<RssItem> items;

    public List<RssItem> getItems() {
        return items;
    }
}
