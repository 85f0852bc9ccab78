package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview;

import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.DirectionsResponse;

import f.v.d_2;
import f.v.o;

public interface DirectionsApi {

    /**
     * The key is part of this fixed path string; the four String parameters are supplied on each
     * call.
     */
    @d_2("api/directions/json?key=YOUR_API_KEY")
    f.c_2<DirectionsResponse> fetchDirections(@o("units") String units,
                                                    @o("origin") String origin,
                                                    @o("destination") String destination,
                                                    @o("mode") String mode);
}
