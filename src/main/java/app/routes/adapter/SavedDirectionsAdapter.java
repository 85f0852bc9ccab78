/*
 * Binds each saved RoutePoints entry to a row of the saved_item layout, showing its name, and
 * turns a tap on the row into an Intent that opens My_Route on that route's start and end. Rows
 * are built with SavedRoutesAdapter's ViewHolder, so both saved lists share one row layout and one
 * name view.
 */
package app.routes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.My_Route;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model.RoutePoints;

import java.util.ArrayList;

/**
 * Lists the saved routes by name; a tap opens My_Route on that route.
 */
public class SavedDirectionsAdapter extends RecyclerView.Adapter<SavedRoutesAdapter.ViewHolder> {

    /**
     * Kept as passed in, not copied; the row count follows this list's size, so changes to it show
     * only once the adapter is notified.
     */
    private final ArrayList<RoutePoints> routes;
    private final Activity activity;

    public SavedDirectionsAdapter(ArrayList<RoutePoints> routes, Activity activity) {
        this.routes = routes;
        this.activity = activity;
    }

    @Override
    public SavedRoutesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedRoutesAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SavedRoutesAdapter.ViewHolder holder, int position) {
        final RoutePoints route = routes.get(position);
        holder.name.setText(route.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, My_Route.class);
                // The start and end travel under two separate keys; the route's name is not passed
                // on.
                intent.putExtra("lat_lng_start", route.getStart());
                intent.putExtra("lat_lng_destination", route.getEnd());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }
}
