/*
 * Shows one article in a WebView. getData reads the "url" and "title" extras from the launching
 * intent. onCreate then replaces the action bar with a custom bar holding the title, a back button
 * that finishes the activity and a share button. After that it either loads the URL or, when
 * offline, shows the offline image and text. A delayed progress animation starts with the load,
 * and the MyBrowser client shows the progress view when a page starts and hides it when a page
 * finishes or a link is followed.
 */
package com.news.indrastra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.news.indrastra.models.Util;
import com.news.indrastra.progressbar.CircularProgressView;

public class NewsWebViewActivity extends AppCompatActivity {
    WebView webView;
    String url;
    String title;
    CircularProgressView progressView;
    /**
     * Holds the current progress-filling thread, so a later call to startAnimationThreadStuff can
     * interrupt it before starting another.
     */
    Thread animationThread;
    ConnectionDetector connectionDetector;
    ImageView noInternetImage;
    TextView internetText;


    /**
     * Reads both extras into the fields, and either one stays null when the intent lacks it. This
     * must run before onCreate sets the title view and calls loadUrl.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }
    }

    /**
     * After the given delay, a determinate progress view is reset to 0. A background thread then
     * posts a +10 step every 250 ms, so progress climbs 40 per second until it reaches the maximum
     * or the thread is interrupted. An indeterminate view skips the thread and only animates.
     */
    private void startAnimationThreadStuff(long milliseconds) {
        if (animationThread != null && animationThread.isAlive()) {
            animationThread.interrupt();
        }

        // The Handler binds to the looper of the calling thread, here the main thread from
        // onCreate, so the posted steps change the view on that thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!progressView.isIndeterminate()) {
                    progressView.setProgress(0);
                    animationThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while ((progressView.getProgress() < progressView.getMaxProgress()) && !Thread.interrupted()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressView.setProgress(progressView.getProgress() + 10);
                                    }
                                });
                                SystemClock.sleep(250);
                            }
                        }
                    });
                    animationThread.start();
                }
                progressView.startAnimation();
            }
        }, milliseconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        connectionDetector = new ConnectionDetector(NewsWebViewActivity.this);
        noInternetImage = findViewById(R.id.no_internet);
        internetText = findViewById(R.id.text_internet);
        progressView = findViewById(R.id.progress_view);
        webView = findViewById(R.id.webView);
        getData();
        // All the action bar setup sits in one try block. If getSupportActionBar returns null or
        // the custom view's parent is not a Toolbar, the exception is printed and the page still
        // loads with the default bar.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            LayoutInflater mInflater = LayoutInflater.from(this);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            final View mCustomView = mInflater.inflate(R.layout.actionbar_mywebview, null);
            mCustomView.setLayoutParams(params);
            getSupportActionBar().setCustomView(mCustomView);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            ((Toolbar) mCustomView.getParent()).setContentInsetsAbsolute(0, 0);

            RelativeLayout reBack = mCustomView.findViewById(R.id.re_back);
            TextView title = mCustomView.findViewById(R.id.txt_title);
            // this.title is the intent extra, and the local title is the TextView that shadows it.
            title.setText(this.title);
            RelativeLayout reShare = mCustomView.findViewById(R.id.re_share);
            reShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.shareUrl(NewsWebViewActivity.this,url);
                }
            });


            reBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Connectivity is checked once, here. The WebView is configured and loaded only when
        // connected; otherwise the offline image and text take its place.
        if (connectionDetector.isConnectingToInternet()) {

            webView.setWebViewClient(new MyBrowser());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            startAnimationThreadStuff(1000);
            noInternetImage.setVisibility(View.INVISIBLE);
            internetText.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            // Prefixing an empty string turns a null url into the text "null" before it is loaded.
            webView.loadUrl("" + url);
        } else {
            webView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.VISIBLE);
            internetText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Keeps navigation inside this WebView and sets the progress view's visibility from page
     * events.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in the same WebView and returns true, so the WebView does not handle
            // the navigation a second time.
            view.loadUrl(url);
            progressView.setVisibility(View.GONE);
            return true;
        }

        /**
         * Returning true tells the WebView not to handle the key event itself; the view is also
         * made non-clickable.
         */
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            view.setClickable(false);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            progressView.setVisibility(View.GONE);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressView.setVisibility(View.VISIBLE);
        }
    }
}
