/*
 * Turns a directions JSON response into one list of coordinates per route. parseRoutes walks
 * routes, then legs, then steps, and hands each step's encoded "points" string to decodePolyline.
 * It then flattens every decoded point of a route, in order, into a list of HashMaps that hold
 * "lat" and "lng" as strings. decodePolyline stands alone and returns LatLng values; parseRoutes
 * only turns them into text.
 */
package com.myapplication;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsParser {

    /**
     * Returns one inner list per route, in response order. A route is added only after all its
     * legs and steps parse, so an exception keeps the routes finished before it and drops the
     * partly filled one. A JSONException prints its stack trace; any other exception is swallowed.
     * An object without "routes" yields an empty list.
     */
    public List<List<HashMap<String, String>>> parseRoutes(JSONObject jsonObject) {
        List<List<HashMap<String, String>>> lstRoutes = new ArrayList<>();
        List<HashMap<String, String>> coordList = null;
        HashMap<String, String> coords = null;

        try {
            JSONArray routesArray = jsonObject.getJSONArray("routes");

            /*
             * Traversing routes i.e. may be one or more in number
             */
            for (int i = 0; i < routesArray.length(); i++) {
                JSONObject routeObject = (JSONObject) routesArray.get(i);
                JSONArray legsArray = routeObject.getJSONArray("legs");
                // A fresh list per route joins the points of all its legs and steps, and keeps
                // them apart from other routes.
                coordList = new ArrayList<>();

                /*
                 * Traversing legs i.e. may be one or many in number
                 */
                for (int j = 0; j < legsArray.length(); j++) {
                    JSONObject legObject = (JSONObject) legsArray.get(j);
                    JSONArray stepsArray = legObject.getJSONArray("steps");

                    /*
                     * Traversing steps i.e. one or many in number
                     */

                    for (int k = 0; k < stepsArray.length(); k++) {
                        JSONObject step = (JSONObject) stepsArray.get(k);
                        String pointsString = (String) ((JSONObject) step.get("polyline")).get("points");
                        List<LatLng> list = decodePolyline(pointsString);

                        /*
                         * Traversing points i.e. latitute and longitude in number
                         */
                        for (int l = 0; l < list.size(); l++) {
                            // A new map for each point; reusing one map would leave every entry
                            // holding the last coordinate.
                            coords = new HashMap<>();

                            coords.put("lat", Double.toString(list.get(l).latitude));
                            coords.put("lng", Double.toString(list.get(l).longitude));
                            coordList.add(coords);

                        }
                    }
                }
                lstRoutes.add(coordList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        return lstRoutes;
    }


    /**
     * Decodes the encoded polyline format. Each value is a run of characters, each worth its code
     * minus 63 and carrying 5 data bits; the 32 bit says another chunk follows. Latitude and
     * longitude alternate, and each is a change from the previous point. An empty string gives an
     * empty list, and input that ends mid-run throws StringIndexOutOfBoundsException.
     */
    public List<LatLng> decodePolyline(String encoded) {

        List<LatLng> lstParts = new ArrayList<>();
        int index = 0, len = encoded.length();
        int latutde = 0, longitude = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int delta = 0;

            do {
                // Chunks come low bits first, so each one is shifted 5 bits further left: chunks
                // 37 then 1 give 5 | (1 << 5) = 37.
                b = encoded.charAt(index++) - 63;
                delta |= (b & 31) << shift;
                shift += 5;
            } while (b >= 32);


            // The lowest bit holds the sign: delta 5 gives ~2 = -3 and delta 6 gives 3. The result
            // is added to the running total because each point stores only its change.
            latutde += ((delta & 1) != 0 ? ~(delta >> 1) : (delta >> 1));

            shift = 0;
            delta = 0;

            do {
                b = encoded.charAt(index++) - 63;
                delta |= (b & 31) << shift;
                shift += 5;
            } while (b >= 32);


            longitude += ((delta & 1) != 0 ? ~(delta >> 1) : (delta >> 1));
            // The totals stay integers in units of 1e-5 degrees and are scaled only on output:
            // 3850000 becomes 38.5.
            lstParts.add(new LatLng(latutde / 100000.0, longitude / 100000.0));
        }

        return lstParts;
    }
}
