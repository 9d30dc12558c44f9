package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps marker options: where a marker is added. Its look is not kept,
 * since nothing is drawn.
 */
public class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
