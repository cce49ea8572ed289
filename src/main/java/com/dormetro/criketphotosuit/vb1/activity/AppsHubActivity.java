/*
 * Sets up a single vertical list and hands every row to AdsAdapter, built with this activity as
 * its context, so the screen itself keeps no data or state.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.adapter.AdsAdapter;

/**
 * The App Hub: the served feed (AppConfig.appData's feed items) listed through AdsAdapter.
 */
public class AppsHubActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_hub);

        RecyclerView recycler = findViewById(R.id.recyclerAppsHub);
        // A RecyclerView with no layout manager lays out no rows, so this is needed for anything
        // to show.
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(new AdsAdapter(this));
    }
}
