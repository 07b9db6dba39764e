/*
 * Shows one RSS feed as a list under a collapsing toolbar with an image slider. newInstance stores
 * the feed URL and title as arguments, onAttach keeps the host MainActivity, and onCreate reads
 * the arguments. onCreateView builds the views and, when online, fetches the feed through
 * Retrofit, and the loaded items are copied into the adapter. Tapping an item opens
 * NewsWebViewActivity with a rewritten article URL, swipe-to-refresh fetches again, and onStart
 * and onStop start and stop the slider's auto-cycle. onAttach must run before onCreateView,
 * because the toolbar setup and window styling use the stored activity.
 */
package com.news.indrastra;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.morsebyte.shailesh.twostagerating.TwoStageRate;
import com.news.indrastra.progressbar.CircularProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.toptas.rssconverter.RssFeed;
import me.toptas.rssconverter.RssItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RssFragment extends Fragment implements RssItemsAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String KEY_FEED = "FEED";
    private static final String KEY_TITLE = "title";
    private Toolbar toolbar;

    private String mFeedUrl;
    private MainActivity appCompatActivity;
    private SliderLayout mSlider;
    private SwipeRefreshLayout swipeRefreshLayout;
    ConnectionDetector connectionDetector;
    String title;

    CircularProgressView progressView;
    ImageView noInternetImage;
    TextView internetText;

    Thread animationThread;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RssFragment() {
    }

    String logTag = "RssFragment";
    List<RssItem> items = new ArrayList<>();
    /**
     * Kept as a field, so setting up the slider again overwrites the same three keys rather than
     * growing the map.
     */
    HashMap<String, Integer> sliderImages = new HashMap<>();
    /**
     * Created when the fragment is constructed and bound to that thread's looper. It runs the
     * delayed progress start and each progress step.
     */
    Handler handler = new Handler();


    /**
     * Built once per fragment from the shared Retrofit instance; getRss takes the full feed URL.
     */
    RssService rssService = RetrofitClientInstance.getRetrofitInstance().create(RssService.class);

    /**
     * Returns at once, and the callback later fills the list and stops the refresh spinner. On
     * failure a toast is shown and the spinner stops, but the list keeps its earlier items.
     */
    private void fetchRss() {
        rssService.getRss(mFeedUrl).enqueue(new Callback<RssFeed>() {
            @Override
            public void onResponse(Call<RssFeed> call, Response<RssFeed> response) {
                // Retrofit delivers these callbacks on the Android main thread, so views are
                // updated directly. An error status has no body and counts as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                onRssItemsLoaded(response.body().getItems());
                progressView.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<RssFeed> call, Throwable t) {
                Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getSliderImages() {
        setupSliderFromDrawables();
    }

    /**
     * Create the fragment through this method: onCreate reads both arguments and throws when none
     * were set. A String stored with putSerializable is still read back by getString.
     */
    public static RssFragment newInstance(String feedUrl, String title) {
        RssFragment fragment = new RssFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FEED, feedUrl);
        args.putSerializable(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private RssItemsAdapter mAdapter;

    /**
     * Needs connectionDetector, progressView and the offline views, so onCreateView must set those
     * first. Offline, no request is made and only the offline image and text show. Online, the
     * rating prompt may appear and the feed is fetched.
     */
    private void setupRecyclerView(View view) {
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.mAdapter = new RssItemsAdapter(getActivity(), mFeedUrl);
        this.mAdapter.setOnItemClickListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(appCompatActivity));
        this.recyclerView.setAdapter(this.mAdapter);

        if (connectionDetector.isConnectingToInternet()) {
            noInternetImage.setVisibility(View.INVISIBLE);
            internetText.setVisibility(View.INVISIBLE);
            TwoStageRate.with(getActivity()).showIfMeetsConditions();
            fetchRss();
        } else {
            progressView.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.VISIBLE);
            internetText.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Slider For IMages
     *
     * @param url1
     * @param url2
     * @param url3
     */
    private void setupSliderFromUrls(String url1, String url2, String url3) {

        // The three URLs go under fixed keys. HashMap does not guarantee iteration order, so the
        // slides may not appear as url1, url2, url3.
        HashMap<String, String> file_maps = new HashMap<String, String>();
        file_maps.put("slider1", url1);
        file_maps.put("slider2", url2);
        file_maps.put("slider3", url3);
        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(getActivity());

            Log.e("TAG", "setupSlider >>" + file_maps.get(name));
            textSliderView
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            mSlider.addSlider(textSliderView);
        }
        // Slides change with an accordion transform, with the indicator at the bottom centre and a
        // 4000 ms cycle duration.
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(4000);
    }

    /**
     * Load images to slider
     */
    private void setupSliderFromDrawables() {
        // Adds three bundled drawables under fixed keys. The keys are only iterated and never
        // shown, since no description is set on the slides.
        sliderImages.put("Hannibal", R.drawable.s1);
        sliderImages.put("Big Bang Theory", R.drawable.s2);
        sliderImages.put("House of Cards", R.drawable.s3);
        for (String name : sliderImages.keySet()) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .image(sliderImages.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            mSlider.addSlider(textSliderView);
        }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(4000);
    }

    /**
     * Clears the toolbar's own title and installs it as the host's support action bar;
     * onActivityCreated later passes the same toolbar to setupNavigationDrawer.
     */
    private void setupToolbar() {
        toolbar.setTitle("");
        appCompatActivity.setSupportActionBar(toolbar);
    }

    /**
     * Same scheme as in NewsWebViewActivity. After the delay a determinate view is reset and
     * raised by 10 every 250 ms from a background thread, and any earlier live thread is
     * interrupted first.
     */
    private void startAnimationThreadStuff(long milliseconds) {
        if (animationThread != null && animationThread.isAlive()) {
            animationThread.interrupt();
        }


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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appCompatActivity.setupNavigationDrawer(toolbar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; any other activity throws
        // ClassCastException here.
        appCompatActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedUrl = getArguments().getString(KEY_FEED);
        title = getArguments().getString(KEY_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_collapsing_toolbar, container, false);

        toolbar = inflatedView.findViewById(R.id.toolbar);
        mSlider = inflatedView.findViewById(R.id.slider);
        this.swipeRefreshLayout = inflatedView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(this);

        setupToolbar();
        connectionDetector = new ConnectionDetector(getActivity());
        CollapsingToolbarLayout collapsingToolbarLayout = inflatedView.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(title);
        recyclerView = inflatedView.findViewById(R.id.recycler_view);
        progressView = inflatedView.findViewById(R.id.progress_view);

        noInternetImage = inflatedView.findViewById(R.id.no_internet);
        internetText = inflatedView.findViewById(R.id.text_internet);
        // The progress animation starts after 1000 ms, while the view itself is made visible right
        // away.
        startAnimationThreadStuff(1000);
        progressView.setVisibility(View.VISIBLE);
        setupRecyclerView(inflatedView);

        // setStatusBarColor exists from API 21, so older versions keep their default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = appCompatActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(appCompatActivity.getResources().getColor(R.color.bg_statusbar));
        }

        // Fills the slider from the three bundled drawables.
        getSliderImages();
        return inflatedView;
    }

    /**
     * Rewrites the feed link into the URL to open. The text before "htmlIndraStra" gets "html?m=1"
     * appended, so "abc/post.htmlIndraStraX" becomes "abc/post.html?m=1". The text before
     * "Unknownnoreply" gets "?m=1" appended. The second check runs after the first, so it wins
     * when both markers appear; with neither, an empty URL is passed.
     */
    @Override
    public void onItemSelected(RssItem item) {
        Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
        String _url = "";
        if (item.getLink().contains("htmlIndraStra")) {
            String[] parts = item.getLink().split("htmlIndraStra");
            Log.e("", "onItemSelected: >>> " + parts[0]);
            _url = parts[0] + "html?m=1";
        }
        if (item.getLink().contains("Unknownnoreply")) {
            String[] parts = item.getLink().split("Unknownnoreply");
            Log.e("", "onItemSelected: >>> " + parts[0]);
            _url = parts[0] + "?m=1";
        }
        Log.e(logTag, "onItemSelected _url : " + _url);
        intent.putExtra("url", _url);
        intent.putExtra("title", item.getTitle());
        startActivity(intent);
    }

    /**
     * Fetches again when online. Offline, it hides the list and stops the spinner, and the list
     * becomes visible again only when onRssItemsLoaded runs after a later successful fetch.
     */
    @Override
    public void onRefresh() {
        if (connectionDetector.isConnectingToInternet()) {
            noInternetImage.setVisibility(View.GONE);
            internetText.setVisibility(View.GONE);
            fetchRss();
        } else {
            progressView.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.VISIBLE);
            internetText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Copies the fetched items into this fragment's list, which setItems copies again. Later
     * changes to items therefore reach the adapter only through another setItems call.
     */
    public void onRssItemsLoaded(List<RssItem> rssItems) {
        items.clear();
        items.addAll(rssItems);
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        mSlider.startAutoCycle();
    }

    @Override
    public void onStop() {
        // Stops the slider's auto-cycle while the fragment is not visible; onStart restarts it.
        mSlider.stopAutoCycle();
        super.onStop();
    }
}
