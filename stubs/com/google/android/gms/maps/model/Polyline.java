package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for a line on a Google Map: the points it was added with.
 */
public class Polyline {

    private final MapContent map;
    private final List<LatLng> points;

    Polyline(MapContent map, PolylineOptions options) {
        this.map = map;
        this.points = options.points;
    }

    public void remove() {
        map.polylines.remove(this);
    }
}
