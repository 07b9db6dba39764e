/*
 * Checks the launcher activity with frames paused. It must finish after at least two seconds and
 * start MainActivity, stop replaying its animation once finished, and start nothing if back is
 * pressed during the wait.
 */
package com.news.indrastra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest {

    @Test
    public void launcherShowsSplashForTwoSecondsThenOpensMainScreen() throws Exception {
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.news.indrastra");
        assertEquals(SpalshActivity.class.getName(), launch.getComponent().getClassName());
        long start = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();
        // Polls in real time for up to 5 s, without idling the main looper.
        while (!splash.isFinishing() && System.currentTimeMillis() - start < 5000) {
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Once finished, the splash no longer replays its animation.
        View progress = splash.findViewById(R.id.view_progress);
        // The animation is cleared by hand, then 2 s of looper time run. A finished splash must
        // not set it again.
        progress.clearAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(progress.getAnimation());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        ShadowChoreographer.setPaused(true);
        Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        splash.onBackPressed();
        // Waits 3 s, past the two-second delay, before checking that nothing was started.
        Thread.sleep(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
