/*
 * Shows each saved PlaceInfo as a saved_item row with its name, and on a tap starts
 * StaliteEarth_MapActivity with the place's LatLng under the "LatLng" extra. Its static ViewHolder
 * finds the row's name view once per inflated row and is also used by SavedDirectionsAdapter, so
 * the id it looks up must stay in saved_item.
 */
package app.routes.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.StaliteEarth_MapActivity;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.model.PlaceInfo;

import java.util.ArrayList;

/**
 * Lists the saved places by name; a tap opens the satellite map at that place.
 */
public class SavedRoutesAdapter extends RecyclerView.Adapter<SavedRoutesAdapter.ViewHolder> {

    /**
     * Held by reference; the row count follows this list's size.
     */
    private final ArrayList<PlaceInfo> places;
    private final Activity activity;

    public SavedRoutesAdapter(ArrayList<PlaceInfo> places, Activity activity) {
        this.places = places;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PlaceInfo place = places.get(position);
        holder.name.setText(place.getName());
        // A new listener is set on every bind because a recycled row must open the place it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StaliteEarth_MapActivity.class);
                intent.putExtra("LatLng", place.getLocation());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once here, so binding a recycled row only has to set the text.
            name = itemView.findViewById(R.id.txt_saved_name);
        }
    }
}
