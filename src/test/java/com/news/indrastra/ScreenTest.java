/*
 * The base class for screen tests. Before each test it pauses Choreographer frames and starts a
 * MockWebServer that logs every request path and answers with the failure a test set, or otherwise
 * with FEED. It then points RetrofitClientInstance at that server, and shuts the server down after
 * the test. waitUntil lets time pass: it sleeps for real so background threads progress, and moves
 * the main looper's clock in step.
 */
package com.news.indrastra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * What the screen tests share: a local server for the feeds, which the feed setting points at, and
 * waiting for the screen while its clock and frames move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenTest.SleepingSystemClock.class)
public abstract class ScreenTest {
    /**
     * Two Atom entries with thumbnails on HOST, which is replaced per request by the server's host
     * and port so image fetches come back here. The second date has no milliseconds, and the
     * thumbnails differ in scheme and type.
     */
    static final String FEED = "<feed xmlns='http://www.w3.org/2005/Atom'><entry>"
            + "<published>2024-05-02T10:15:00.000+05:30</published><title>Border talks</title>"
            + "<link rel='alternate' href='https://blog.test/2024/05/talks.html'/>"
            + "<author><name>Unknown</name><email>noreply@blogger.com</email></author>"
            + "<media:thumbnail xmlns:media='http://search.yahoo.com/mrss/' url='http://HOST/t1.png'/></entry>"
            + "<entry><published>2024-04-28T18:05:00+05:30</published><title>Monsoon summit</title>"
            + "<link rel='alternate' href='https://blog.test/2024/04/summit.html'/>"
            + "<author><name>IndraStra Desk</name><email>noreply@blogger.com</email></author>"
            + "<media:thumbnail xmlns:media='http://search.yahoo.com/mrss/' url='https://HOST/t2.gif'/></entry></feed>";

    final MockWebServer server = new MockWebServer();
    /**
     * Written by the server's thread and read by test threads, which is why a copy-on-write list
     * is used.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * volatile so that a value a test sets is seen by the dispatcher thread. Null means FEED is
     * served.
     */
    volatile MockResponse failure;

    /**
     * SystemClock.sleep that sleeps, as on a device; Robolectric's only moves its clock on, so a
     * loop that sleeps between steps would spin.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class SleepingSystemClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so that callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Before
    public void startServer() throws IOException {
        // While paused, frames run only when the looper's clock is moved on, as waitUntil does.
        ShadowChoreographer.setPaused(true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return failure != null ? failure
                        : new MockResponse().setBody(FEED.replace("HOST", server.getHostName() + ":" + server.getPort()));
            }
        });
        server.start();
        // Set after start because url needs the bound port. It also drops any Retrofit built for
        // an earlier test.
        RetrofitClientInstance.setBaseUrl(server.url("/").toString());
    }

    @After
    public void stopServer() {
        try {
            server.shutdown();
        } catch (IOException e) {
            // A connection that it accepted as it closed can outlast it; each test has its own.
        }
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectionDetector report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling, so one that is already true returns at once.
        // Otherwise it runs up to 300 rounds of 20 ms, about 6 s, before failing.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            // The real sleep lets network and executor threads run. The idle then moves the main
            // clock by the same 20 ms and runs whatever fell due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
