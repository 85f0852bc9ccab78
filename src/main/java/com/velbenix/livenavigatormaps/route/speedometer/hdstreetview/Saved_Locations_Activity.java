/*
 * Lists the places saved as a JSON array in shared preferences. Gson turns the array into
 * PlaceInfo objects, which SavedRoutesAdapter shows in a vertical RecyclerView. onCreate loads a
 * banner ad, reads the list once and shows an empty-text label when the list has no items. Nothing
 * here writes to the preferences.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.routes.adapter.SavedRoutesAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model.PlaceInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Saved_Locations_Activity extends AppCompatActivity {

    private RecyclerView locationsRecycler;
    private ArrayList<PlaceInfo> locations = new ArrayList<>();
    private SavedRoutesAdapter adapter;
    private TextView emptyText;
    private SharedPreferences prefs;

    /**
     * locations is replaced only when parsing gives a non-null result. A missing key makes json
     * null, and Gson returns null for it, so the empty list from the field initializer stays and
     * the adapter never receives null from this path.
     */
    private void loadLocations(){
        prefs = getSharedPreferences(StaliteEarth_MapActivity.SAVE_PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(StaliteEarth_MapActivity.SAVED_LIST_KEY, null);
        // type of the stored JSON list
        Type type = new TypeToken<ArrayList<PlaceInfo>>(){}.getType();
        if (gson.fromJson(json, type) != null) {
            locations = gson.fromJson(json, type);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved__locations);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        locationsRecycler = findViewById(R.id.recyclerView_Saved_Location);
        emptyText = findViewById(R.id.txt_no_Location);
        loadLocations();
        // The label shows only for a list with zero items. The null check always passes after
        // loadLocations, because locations starts as an empty list and is only replaced by a
        // non-null result.
        if (locations!=null && locations.size()==0){
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        adapter = new SavedRoutesAdapter(locations, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        locationsRecycler.setLayoutManager(mLayoutManager);
        locationsRecycler.setItemAnimator(new DefaultItemAnimator());
        locationsRecycler.setAdapter(adapter);
    }


}
