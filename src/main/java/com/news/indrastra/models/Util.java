/*
 * A static helper wraps a URL in an ACTION_SEND plain-text intent and starts it through a system
 * chooser titled with the share string.
 */
package com.news.indrastra.models;

import android.content.Context;
import android.content.Intent;

import com.news.indrastra.R;

public class Util {
    /**
     * Offers the url as plain text to other apps through a chooser.
     */
    public static void shareUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
