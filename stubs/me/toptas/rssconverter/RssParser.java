/*
 * Stand-in for the RSS converter library (me.toptas.rssconverter): reads each Atom <entry> or RSS
 * <item> into an RssItem. Text that follows a field's element, trimmed and without whitespace-only
 * runs, goes on into that field until the next field's element starts or the item ends.
 */
package me.toptas.rssconverter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class RssParser extends DefaultHandler {
    final List<RssItem> items = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private RssItem item;
    private String field;

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        endText();
        switch (name) {
            case "entry":
            case "item":
                item = new RssItem();
                field = null;
                break;
            case "link":
                field = name;
                if (item != null && attributes.getValue("href") != null) {
                    item.link = attributes.getValue("href");
                }
                break;
            case "media:thumbnail":
                field = null;
                if (item != null) {
                    item.image = attributes.getValue("url");
                }
                break;
            case "title":
            case "published":
            case "pubDate":
            case "content":
            case "summary":
            case "description":
                field = name;
                break;
            default:
                break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        endText();
        if (item != null && (name.equals("entry") || name.equals("item"))) {
            items.add(item);
            item = null;
        }
    }

    private void endText() {
        String run = text.toString().trim();
        text.setLength(0);
        if (item == null || run.isEmpty() || field == null) {
            return;
        }
        switch (field) {
            case "title":
                item.title = join(item.title, run);
                break;
            case "link":
                item.link = join(item.link, run);
                break;
            case "published":
            case "pubDate":
                item.publishDate = join(item.publishDate, run);
                break;
            default:
                break;
        }
    }

    private static String join(String before, String run) {
        return before == null ? run : before + run;
    }
}
