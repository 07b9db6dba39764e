package com.news.indrastra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Splash screen. It shows for about splashDuration ms, then opens MainActivity and finishes.
 */
public class SpalshActivity extends Activity {
    protected boolean running = true;
    protected int splashDuration = 2000;
    View progressView;
    AnimationSet animationSet;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Replays the set every 1000 ms by re-posting itself until the activity finishes.
     */
    private void startAnimation() {
        progressView.startAnimation(animationSet);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    startAnimation();
                }
            }
        }, 1000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {

                    // Waits in 100 ms steps; 2000 ms is 20 steps. Clearing running ends the wait
                    // early.
                    int waited = 0;
                    try {
                        while (running && (waited < splashDuration)) {
                            sleep(100);
                            if (running) {
                                waited += 100;
                            }
                        }
                    } catch (InterruptedException e) {
                        // do nothing
                        e.toString();
                    }
                } finally {
                    // In finally, so the app opens even if the wait is interrupted, unless the
                    // splash was closed (back). It runs on this background thread.
                    if (!isFinishing()) {
                        startApp();
                    }
                }
            }
        };
        splashThread.start();

        progressView = findViewById(R.id.view_progress);
//i.e. moving from half the screen size to half way across the width.
        int progressViewContainerWidth = progressView.getLayoutParams().width;
        int progressViewWidth = progressViewContainerWidth / 2;
        int screenOffset = getScreenWidth() / 2;
        // Worked example: screen 1080 px and view 200 px give offsets 540 and 100, so the view
        // moves from -440 to 840.
        TranslateAnimation movement = new TranslateAnimation(-screenOffset + progressViewWidth, screenOffset + progressViewWidth + progressViewContainerWidth, 0, 0);
        movement.setDuration(1000);

// moves the view in from the left by its own width.
        TranslateAnimation init = new TranslateAnimation(-progressViewContainerWidth, 0, 0, 0);
        init.setDuration(500);

// scales the view horizontally from zero to full width.
        ScaleAnimation centreInitialise = new ScaleAnimation(0F, 1F, 1F, 1F);
        centreInitialise.setDuration(500);

// this object will hold ALL of your animations
        this.animationSet = new AnimationSet(true);

// Add Them into the object, this is effectively a script.
        this.animationSet.addAnimation(movement);
        this.animationSet.addAnimation(init);
        this.animationSet.addAnimation(centreInitialise);
        // An AnimationSet runs its children together, not one after another.
        this.animationSet.addAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideout));
        startAnimation();
    }

    public void startApp() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
