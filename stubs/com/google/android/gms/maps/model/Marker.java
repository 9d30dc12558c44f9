package com.google.android.gms.maps.model;

import android.view.View;

/**
 * Stand-in for a Google Maps marker. Its info window is asked of the map's info window adapter, as
 * a map does, and counts as shown until it is hidden, another is shown or the marker is removed.
 */
public class Marker {

    private final MapContent map;
    private final LatLng position;
    private float rotation;

    Marker(MapContent map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void remove() {
        hideInfoWindow();
        map.markers.remove(this);
    }

    /**
     * As a map does before it draws the window, the adapter's view is measured and laid out at its
     * own size.
     */
    public void showInfoWindow() {
        if (map.infoWindowAdapter != null) {
            View window = map.infoWindowAdapter.getInfoWindow(this);
            if (window == null)
                window = map.infoWindowAdapter.getInfoContents(this);
            if (window != null) {
                window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
        }
        map.infoWindowMarker = this;
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown())
            map.infoWindowMarker = null;
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker == this;
    }
}
