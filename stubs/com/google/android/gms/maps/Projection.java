package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Google Maps projection: the Web Mercator projection of a world 256 pixels wide
 * at zoom 0, with the camera's target at the centre of the map's view.
 */
public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = 256 * Math.pow(2, camera.zoom);
        return new Point(
                (int) Math.round(width / 2.0 + (x(point) - x(camera.target)) * scale),
                (int) Math.round(height / 2.0 + (y(point) - y(camera.target)) * scale));
    }

    /**
     * The highest zoom at which the bounds fit into the view within the padding; 21 at most, as
     * the real map's.
     */
    float zoomToFit(LatLngBounds bounds, int padding) {
        double width = Math.abs(x(bounds.northeast) - x(bounds.southwest)) * 256;
        double height = Math.abs(y(bounds.northeast) - y(bounds.southwest)) * 256;
        double zoom = Math.min(Math.log((this.width - 2.0 * padding) / width), Math.log((this.height - 2.0 * padding) / height)) / Math.log(2);
        return (float) Math.max(0, Math.min(21, zoom));
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
