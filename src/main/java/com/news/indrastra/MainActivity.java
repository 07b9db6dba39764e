/*
 * Builds the main screen. The drawer list is filled from two string arrays read from resources,
 * and choosing entry n replaces the container's fragment with an RssFragment for the nth address
 * and title. The two arrays are paired by index, so they must stay the same length and order.
 * setupNavigationDrawer binds a drawer toggle to a given toolbar and can run many times.
 */
package com.news.indrastra;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Hosts RssFragment for one feed at a time, with a drawer that lists the feeds.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private String[] feedTitles;
    private String[] feedAddresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        feedTitles = getResources().getStringArray(R.array.feed_titles);
        feedAddresses = getResources().getStringArray(R.array.feed_addresses);

        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, feedTitles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFeed(position);
                drawerLayout.closeDrawers();
            }
        });
        // On a restore the fragment manager brings back the last shown fragment by itself. Showing
        // feed 0 here again would replace the feed the user chose.
        if (savedInstanceState == null) {
            showFeed(0);
        }
    }

    private void showFeed(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, RssFragment.newInstance(feedAddresses[position], feedTitles[position]))
                .commit();
    }

    /**
     * Binds the drawer to the toolbar of the fragment being shown, whose button then opens it.
     */
    public void setupNavigationDrawer(Toolbar toolbar) {
        // Every call makes a new toggle. The previous one is removed first so that only the
        // current toolbar's toggle follows the drawer.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState sets the toolbar button to match whether the drawer is open right now.
        drawerToggle.syncState();
    }
}
