/*
 * Drives MainActivity under Robolectric against ScreenTest's local server, whose two-entry feed
 * gives fixed rows to check. The tests cover listing, dates, thumbnails, the drawer, refresh,
 * offline, failures, opening articles, the slider's timing and the rating prompt. Each test waits
 * with waitUntil, which moves the paused main looper on while fetches finish on real threads.
 */
package com.news.indrastra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ScreenTest {

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RssFragment fragment(MainActivity main) {
        return (RssFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void listsTheFirstFeedsPosts() throws Exception {
        MainActivity main = startMain();
        // The first feed's address resolves against the server base to /feeds/posts/default, so
        // that is the first path requested.
        waitUntil(() -> list(main).getChildCount() == 2);
        assertEquals("/feeds/posts/default", paths.get(0));
        View row = list(main).getChildAt(0);
        assertEquals("Border talks", text(row, R.id.tvTitle));
        // FEED's first date, 2024-05-02T10:15:00.000+05:30, shows as 02-05-2024. The second
        // entry's date has no milliseconds and is the one checked as shown unchanged.
        assertEquals("02-05-2024", text(row, R.id.tvPubDate));
        // A date that does not parse shows as given, not as the row above's.
        assertEquals("2024-04-28T18:05:00+05:30", text(list(main).getChildAt(1), R.id.tvPubDate));
        assertEquals(View.GONE, visibility(main, R.id.progress_view));
        assertEquals("Latest", ((CollapsingToolbarLayout) main.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals(main.getColor(R.color.bg_statusbar), main.getWindow().getStatusBarColor());
        // The thumbnails are fetched, an https address as given, the gif through Glide.
        waitUntil(() -> paths.contains("/t1.png"));
        assertTrue(((RssItemsAdapter) list(main).getAdapter()).imageUrl.startsWith("https://"));
        // Glide tags a view it loads into with its target, so a non-null tag on the second row
        // shows the gif went through Glide.
        assertNotNull(list(main).getChildAt(1).findViewById(R.id.ivThumb)
                .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void drawerShowsTheChosenFeedUnderItsTitle() throws Exception {
        MainActivity main = startMain();
        waitUntil(() -> list(main).getChildCount() == 2);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ArrayList<View> toggle = new ArrayList<>();
        ((Toolbar) main.findViewById(R.id.toolbar)).findViewsWithText(toggle,
                main.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The toggle button is found by its content description, the drawer_open string given to
        // ActionBarDrawerToggle.
        toggle.get(0).performClick();
        // Robolectric draws no frames: the drawer slides as drawing would move it.
        waitUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        ListView feeds = main.findViewById(R.id.drawer_list);
        assertEquals(3, feeds.getCount());
        // Choosing entry 1 replaces the fragment. The wait checks the new list and title and that
        // the drawer has closed.
        feeds.performItemClick(feeds.getChildAt(1), 1, 1);
        waitUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START) && list(main).getChildCount() == 2
                    && "Geopolitics".equals(((CollapsingToolbarLayout) main.findViewById(R.id.collapsing_toolbar)).getTitle());
        });
        // Entry 1's address resolves to this path, and the server answers it with the same FEED,
        // which is why there are two rows again.
        assertTrue(paths.contains("/feeds/posts/default/-/Geopolitics"));
    }

    @Test
    public void refreshReplacesTheListAndOfflineHidesIt() throws Exception {
        MainActivity main = startMain();
        waitUntil(() -> list(main).getAdapter().getItemCount() == 2);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // The spinner is set by hand as a swipe would set it. A finished refresh must clear it.
        swipe.setRefreshing(true);
        fragment(main).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(2, list(main).getAdapter().getItemCount());

        goOffline();
        // Offline, onRefresh swaps the list for the no-internet views synchronously, since the
        // asserts follow with no wait.
        fragment(main).onRefresh();
        assertEquals(View.GONE, visibility(main, R.id.recycler_view));
        assertEquals(View.VISIBLE, visibility(main, R.id.no_internet));
        assertEquals(View.VISIBLE, visibility(main, R.id.text_internet));
    }

    @Test
    public void offlineStartFetchesNothing() throws Exception {
        goOffline();
        MainActivity main = startMain();
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, visibility(main, R.id.no_internet));
        assertEquals(View.VISIBLE, visibility(main, R.id.text_internet));
        assertEquals(View.GONE, visibility(main, R.id.progress_view));
        // No recorded path means the fetch was skipped, not just that it failed.
        assertTrue(paths.isEmpty());
    }

    @Test
    public void failedFetchShowsToastAndStopsSpinner() throws Exception {
        // DISCONNECT_AT_START closes the socket before any response is sent, which makes a network
        // failure rather than an HTTP error.
        failure = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        MainActivity main = startMain();
        waitUntil(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so that the second wait sees only a toast from the refresh and not the first one.
        ShadowToast.reset();
        // A 500 is an HTTP error response, the other kind of failure. It too must show the toast
        // and stop the spinner.
        failure = new MockResponse().setResponseCode(500);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        fragment(main).onRefresh();
        waitUntil(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tappingAPostOpensItsArticle() throws Exception {
        MainActivity main = startMain();
        waitUntil(() -> list(main).getChildCount() == 2);
        list(main).getChildAt(0).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        // Both rows are expected to carry ?m=1 added to their link from FEED.
        assertEquals("https://blog.test/2024/05/talks.html?m=1", article.getStringExtra("url"));
        assertEquals("Border talks", article.getStringExtra("title"));
        list(main).getChildAt(1).performClick();
        assertEquals("https://blog.test/2024/04/summit.html?m=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        NewsWebViewActivity screen = Robolectric.buildActivity(NewsWebViewActivity.class, article).setup().get();
        assertEquals("https://blog.test/2024/05/talks.html?m=1",
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void sliderCyclesThreePicturesEveryFourSecondsUntilTheScreenStops() throws Exception {
        // Built directly rather than through startMain, because the controller is needed later to
        // pause and stop it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SliderLayout slider = controller.get().findViewById(R.id.slider);
        int first = slider.getCurrentPosition();
        // Positions wrap modulo the slider's three pictures, so after position 2 comes 0.
        waitUntil(() -> slider.getCurrentPosition() == (first + 1) % 3);
        long moved = System.currentTimeMillis();
        waitUntil(() -> slider.getCurrentPosition() == (first + 2) % 3);
        // Timed from the first move, the second move must come more than 3.5 s later. This leaves
        // slack below the four-second period.
        assertTrue(System.currentTimeMillis() - moved > 3500);

        controller.pause().stop();
        int stopped = slider.getCurrentPosition();
        // After stop, the slider must not move over a full period plus a margin.
        Thread.sleep(4500);
        waitUntil(() -> true);
        assertEquals(stopped, slider.getCurrentPosition());
    }

    @Test
    public void ratingPromptShowsOnceItsConditionIsMet() throws Exception {
        // The count survives across activities in shared preferences, so each startMain moves it
        // on by one. Only the third start shows a dialog.
        startMain();
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
        startMain();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
