/*
 * Opens NewsWebViewActivity with url and title extras and checks the loaded page and the custom
 * action bar's title, share and back buttons. It also checks the progress view across page start
 * and finish, links kept inside the WebView, the offline views, and the progress ring's ten-point
 * steps up to its maximum. Extending ScreenTest gives the paused frames and the sleeping clock.
 */
package com.news.indrastra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.news.indrastra.progressbar.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsWebViewActivityTest extends ScreenTest {
    private static final String URL = "https://blog.test/2024/05/talks.html?m=1";

    private static NewsWebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class)
                .putExtra("url", URL).putExtra("title", "Border talks");
        return Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheArticleWithTitleBackAndShare() {
        NewsWebViewActivity screen = open();
        WebView webView = screen.findViewById(R.id.webView);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        View bar = screen.getSupportActionBar().getCustomView();
        assertEquals("Border talks", ((TextView) bar.findViewById(R.id.txt_title)).getText().toString());

        // The WebViewClient is called directly, because Robolectric's WebView fires no page events
        // of its own.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View progress = screen.findViewById(R.id.progress_view);
        client.onPageStarted(webView, URL, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, progress.getVisibility());
        // true means the client handled the link itself, here by loading it in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://blog.test/next.html"));
        assertEquals("https://blog.test/next.html", shadowOf(webView).getLastLoadedUrl());

        bar.findViewById(R.id.re_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and that intent's text is the page
        // URL.
        assertEquals(URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        bar.findViewById(R.id.re_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineShowsTheOfflineViewsInstead() {
        goOffline();
        NewsWebViewActivity screen = open();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.webView).getVisibility());
        // Offline, the page is never loaded, not just hidden.
        assertNull(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_internet).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_internet).getVisibility());
    }

    @Test
    public void progressStepsByTenUpToItsMaxAndTurns() throws Exception {
        CircularProgressView progress = open().findViewById(R.id.progress_view);
        // Before the first idle the ring has no animation. It must have one by the time progress
        // reaches the maximum.
        assertNull(progress.getAnimation());
        List<Float> seen = new ArrayList<>();
        // add always returns true, so each round records the current value and the condition rests
        // on the maximum check alone. Samples are about 20 ms apart.
        waitUntil(() -> seen.add(progress.getProgress()) && progress.getProgress() >= progress.getMaxProgress());
        assertTrue(progress.getAnimation() != null);
        Thread.sleep(600);
        waitUntil(() -> true);
        // 600 ms later the progress is still exactly the maximum, so it stops there rather than
        // wrapping.
        assertEquals(progress.getMaxProgress(), progress.getProgress(), 0);
        for (int i = 1; i < seen.size(); i++) {
            float step = seen.get(i) - seen.get(i - 1);
            // Between samples, progress may stay the same or rise by exactly 10. A larger jump
            // would mean two steps fell inside one 20 ms round.
            assertTrue("step " + step, step == 0 || step == 10);
        }
    }
}
