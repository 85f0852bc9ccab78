/*
 * Backs a list view of saved routes, one row per SavedPath in the list it is given, and shows each
 * route's name and time. Each row has three actions. Delete removes the matching
 * AllPathSavedHistory row and restarts HistoryDetailMenuActivity. The show action asks in a dialog
 * before opening My_Route with the start and destination. The map action sets the "shareroute"
 * flag and opens HistoryShowOnMapActivity with the saved string.
 */
package com.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.My_Route;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

import java.util.ArrayList;

/**
 * Lists saved routes from the records it is given. The database is used only to delete rows from
 * AllPathSavedHistory, and is opened for each delete.
 */
public class PathHistoryAdapter extends BaseAdapter {
    private Activity activity;
    private SQLiteDatabase database;
    /**
     * The caller's list is held as given, and getCount and getView read it live.
     */
    ArrayList<SavedPath> records;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    //constructor to show Array List on list view
    public PathHistoryAdapter(ArrayList<SavedPath> list, Activity act) {

        this.records = list;
        activity = act;
        prefs = activity.getSharedPreferences("Assia", Context.MODE_PRIVATE);
        // Creating the table here means a later delete on a fresh database finds the table rather
        // than failing on a missing one.
        database = activity.openOrCreateDatabase("track.db", Context.MODE_PRIVATE, null);

        database.execSQL("CREATE TABLE IF NOT EXISTS " + "AllPathSavedHistory" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "StrPathSaved VARCHAR," +
                "latStart VARCHAR," +
                "lngStart VARCHAR," +
                "latDestination VARCHAR," +
                "lngDestination VARCHAR," +
                "StrTime VARCHAR)");
        database.close();

    }


    @Override
    public int getCount() {


        return records.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the SavedPath; callers that need the record must index
        // records.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled view is reused as it is and only a null view is inflated. Listeners are set
        // again on every call, which replaces any left from an earlier row.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                view = inflater.inflate(R.layout.history_list_adapter, null);
            }
        }

        TextView deletebtn = null;
        TextView pathName = null;
        TextView showpath = null;
        TextView goMap = null;
        TextView time = null;

        // Inflation is skipped if the inflater service is null, which leaves view null. In that
        // case every widget stays null, no listener is set, and the method returns null.
        if (view != null) {
            deletebtn = (TextView) view.findViewById(R.id.deletetxt);
        }
        if (view != null) {
            pathName = (TextView) view.findViewById(R.id.textViewhistoryname);
        }
        if (view != null) {
            showpath = (TextView) view.findViewById(R.id.textView13);
        }
        if (view != null) {
            goMap = (TextView) view.findViewById(R.id.textView12);
        }

        if (view != null) {
            time = (TextView) view.findViewById(R.id.textViewhistorydate);
        }

        // Captured as final so that each listener acts on the record this row was bound to.
        final SavedPath path = records.get(position);

        if (deletebtn != null) {

            deletebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    database = activity.openOrCreateDatabase("track.db", Context.MODE_PRIVATE, null);
                    // Matches by id. delete returns the number of rows removed, so 0 means nothing
                    // matched and the screen stays as it is.
                    int deleted = database.delete("AllPathSavedHistory", "id='" + path.getId() + "';", null);
                    database.close();
                    if (deleted > 0) {

                        // The list is refreshed by finishing this activity and starting
                        // HistoryDetailMenuActivity again, not by editing records.
                        activity.finish();
                        Intent intent = new Intent(activity, HistoryDetailMenuActivity.class);
                        activity.startActivity(intent);
                    }
                }

            });
        }

        if (showpath != null) {
            showpath.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showViewOptions(position);
                }
            });
        }

        if (goMap != null) {
            goMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // apply updates the preferences in memory at once, so the flag is already
                        // set when the next screen starts.
                        editor = prefs.edit();
                        editor.putBoolean("shareroute", true);
                        editor.apply();
                        Intent intent = new Intent(activity, HistoryShowOnMapActivity.class);
                        intent.putExtra("SavedString", path.getSavedString());
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
        }

        if (pathName != null) {
            pathName.setText(path.getPathName());
        }

        if (time != null) {

            time.setText(path.getTime());
        }

        return view;
    }

    /**
     * Only the positive button does anything. Back and outside taps cannot dismiss the dialog, so
     * the user must pick a button.
     */
    private void showViewOptions(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle("View Selected Route As");
        builder.setPositiveButton("2D Map", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each coordinate defaults to 0.0. A null string makes Double.valueOf throw
                // NullPointerException, which is caught: values parsed before it keep their value,
                // the rest stay 0.0, and the route still opens.
                double lat_start = 0.0, lng_start = 0.0, lat_des = 0.0, lng_des = 0.0;
                try {
                    lat_start = Double.valueOf(records.get(position).getLatStart());
                    lng_start = Double.valueOf(records.get(position).getLngStart());
                    lat_des = Double.valueOf(records.get(position).getLatDestination());
                    lng_des = Double.valueOf(records.get(position).getLngDestination());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(activity, My_Route.class);
                // LatLng is Parcelable, so it goes into the Intent directly.
                intent.putExtra("lat_lng_start", new LatLng(lat_start,lng_start));
                intent.putExtra("lat_lng_destination", new LatLng(lat_des,lng_des));
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
