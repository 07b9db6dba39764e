/*
 * Runs the real launch path against a MockWebServer. feed.xml is read with SERVER replaced by the
 * server's host and port. Paths under /feeds/ get that body, every other path gets a 404, and
 * Retrofit's base URL points at the server. The launcher activity is then built, and once it
 * starts its next activity, that activity is built too. After list rows appear, the toolbar title
 * and each row's title and date are printed.
 */
package com.news.indrastra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start under Robolectric, its host here; not a test (the README runs it by name). A
 * local server serves stubs/feed.xml in the blog's place; the launcher activity's splash opens the
 * main screen, and what its list shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // The path is relative to the working directory, so the run must start from the directory
        // that holds stubs.
        final String feed = new String(Files.readAllBytes(Paths.get("stubs/feed.xml")), StandardCharsets.UTF_8)
                .replace("SERVER", server.getHostName() + ":" + server.getPort());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/feeds/")
                        ? new MockResponse().setBody(feed) : new MockResponse().setResponseCode(404);
            }
        });
        RetrofitClientInstance.setBaseUrl(server.url("/").toString());

        // The splash re-posts its animation until it finishes: frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = build(launch);
        // waitUntil moves the paused main looper on by 20 ms each round, so the splash's delayed
        // start can fire within its 300-round limit.
        ScreenTest.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // getNextStartedActivity removes the intent it returns, so it is read once and built right
        // here.
        Activity main = build(shadowOf(splash).getNextStartedActivity());
        RecyclerView list = main.findViewById(R.id.recycler_view);
        ScreenTest.waitUntil(() -> list.getChildCount() > 0);
        System.out.println(((CollapsingToolbarLayout) main.findViewById(R.id.collapsing_toolbar)).getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tvTitle)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.tvPubDate)).getText());
        }
        server.shutdown();
    }

    private static Activity build(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so whatever the manifest declares as
        // launcher is built. setup takes it through resume and makes it visible.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
