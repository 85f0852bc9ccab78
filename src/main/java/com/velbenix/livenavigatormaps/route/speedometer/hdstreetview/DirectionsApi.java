/*
 * Declares a Retrofit GET call to the directions JSON path. The key parameter is fixed in the
 * path, and units, origin, destination and mode are added as query parameters. Callers run the
 * returned Call to get a DirectionsResponse.
 */
package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.directions.DirectionsResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface DirectionsApi {

    @GET("api/directions/json?key=YOUR_API_KEY")
    retrofit.Call<DirectionsResponse> fetchDirections(@Query("units") String units,
                                                    @Query("origin") String origin,
                                                    @Query("destination") String destination,
                                                    @Query("mode") String mode);
}
