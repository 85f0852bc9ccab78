/*
 * Shows the routes saved as a JSON array under the preference file and key defined in
 * Voice_NavgationDrivingRoute. Gson turns the array into RoutePoints, which SavedDirectionsAdapter
 * shows in a vertical RecyclerView. loadRoutes runs before the views are looked up, and the empty
 * label is then set from the list size.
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

import app.routes.adapter.SavedDirectionsAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model.RoutePoints;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Saved_Routes_Activity extends AppCompatActivity {

    private RecyclerView routesRecycler;
    public ArrayList<RoutePoints> routes = new ArrayList<>();
    private SavedDirectionsAdapter adapter;
    private TextView emptyText;
    private SharedPreferences prefs;


    /**
     * The stored string is parsed twice, once for the null check and once for the assignment. A
     * missing key gives a null result, so routes keeps the empty list from its field initializer.
     */
    private void loadRoutes(){
        prefs = getSharedPreferences(Voice_NavgationDrivingRoute.PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(Voice_NavgationDrivingRoute.ROUTES_KEY, null);
        // type of the stored JSON list
        Type type = new TypeToken<ArrayList<RoutePoints>>(){}.getType();
        if (gson.fromJson(json, type) != null) {
            routes = gson.fromJson(json, type);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved__routes_);

        loadRoutes();

        routesRecycler =  findViewById(R.id.saved_routes_recycler_view);
        emptyText = findViewById(R.id.txt_no_route);

        if (routes!=null && routes.size()==0){
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // The adapter gets the same list object held in routes. The empty label is set from its
        // size only once, at creation.
        adapter = new SavedDirectionsAdapter(routes, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        routesRecycler.setLayoutManager(mLayoutManager);
        routesRecycler.setItemAnimator(new DefaultItemAnimator());
        routesRecycler.setAdapter(adapter);
    }
}
