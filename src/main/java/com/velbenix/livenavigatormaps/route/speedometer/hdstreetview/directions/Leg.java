package com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.directions;

import java.util.ArrayList;
import java.util.List;

/**
 * One leg of a route: its distance and duration, and the steps whose polylines draw it.
 */
public class Leg {
    private TextValue distance;
    private TextValue duration;
    private List<Step> steps = new ArrayList<>();

    public TextValue getDistance() {
        return distance;
    }

    public TextValue getDuration() {
        return duration;
    }

    public List<Step> getSteps() {
        return steps;
    }

    /** A measure as readable text, e.g. "3.8 km" or "46 mins". */
    public static class TextValue {
        private String text;

        public String getText() {
            return text;
        }
    }

    public static class Step {
        private Polyline polyline;

        public String getPoints() {
            return polyline == null ? "" : polyline.points;
        }
    }

    static class Polyline {
        String points;
    }
}
