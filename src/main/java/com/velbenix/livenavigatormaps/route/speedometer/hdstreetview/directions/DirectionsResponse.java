package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.directions;

import java.util.ArrayList;
import java.util.List;

/**
 * The directions service's answer, as Gson reads it: routes, each made of legs.
 */
public class DirectionsResponse {
    private List<Route> routes = new ArrayList<>();

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {
        private List<Leg> legs = new ArrayList<>();

        public List<Leg> getLegs() {
            return legs;
        }
    }
}
