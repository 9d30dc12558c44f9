package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps gesture and control settings. The stand-in map has no gestures or
 * controls of its own, so they are not kept.
 */
public class UiSettings {

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
