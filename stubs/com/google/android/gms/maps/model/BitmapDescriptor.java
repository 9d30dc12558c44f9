package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker image of Google Maps. Nothing is drawn, so it holds nothing.
 */
public class BitmapDescriptor {
}
