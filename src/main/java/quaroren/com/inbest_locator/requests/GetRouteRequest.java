/*
 * Builds a GET URL to the directions service from the two locations and the key string resource.
 * Volley calls parseNetworkResponse on a worker thread, where Gson reads the reply into JSONMy and
 * each step's encoded polyline is decoded and appended in order. The finished list then goes to
 * the listener through deliverResponse.
 */
package quaroren.com.inbest_locator.requests;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.route.routes.JSONMy;
import quaroren.com.inbest_locator.route.routes.Legs;
import quaroren.com.inbest_locator.route.routes.Step;

/**
 * Asks the directions service for a route and delivers the points of the first route's steps in
 * order. A reply with no route gives an empty list.
 */
public class GetRouteRequest extends Request<ArrayList<LatLng>> {

    private final Response.Listener<ArrayList<LatLng>> listener;

    public GetRouteRequest(Context context, Location origin, Location destination, Response.Listener<ArrayList<LatLng>> listener, Response.ErrorListener errorListener) {
        // Coordinates are appended as Java's double text, for example "55.75,37.6167".
        super(Method.GET, "https://maps.googleapis.com/maps/api/directions/json?" + "origin=" + origin.getLatitude() + "," + origin.getLongitude()
                + "&destination=" + destination.getLatitude() + "," + destination.getLongitude() + "&language=ru&" + "key=" + context.getResources().getString(R.string.places_api_key), errorListener);
        // The logged URL leaves out the key parameter.
        Log.d("GetRoute", "https://maps.googleapis.com/maps/api/directions/json?" + "origin=" + origin.getLatitude() + "," + origin.getLongitude()
                + "&destination=" + destination.getLatitude() + "," + destination.getLongitude() + "&language=ru");
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(ArrayList<LatLng> response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<ArrayList<LatLng>> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to Volley's default
            // when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONMy reply = new Gson().fromJson(json, JSONMy.class);

            ArrayList<LatLng> points = new ArrayList<>();
            // A reply with no routes still succeeds, delivering an empty list rather than an
            // error.
            if (reply != null && reply.getRoutes() != null && !reply.getRoutes().isEmpty()) {
                // Only the first route is used; legs and their steps are walked in reply order, so
                // the points run from origin to destination.
                for (Legs leg : reply.getRoutes().get(0).getLegs()) {
                    for (Step step : leg.getListOfSteps()) {
                        points.addAll(decodePolyline(step.getPolyline().getPoints()));
                    }
                }
            }
            // Passing the parsed cache headers lets Volley cache the reply as the server allows.
            return Response.success(points, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures reach the error listener as a ParseError wrapping the cause.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Google's encoded polyline: each point is the difference from the one before, latitude then
     * longitude, in 1e-5 degrees, zigzag-signed and written in 5-bit groups from the character '?'
     * on, the 0x20 bit marking that another group follows.
     */
    private static ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        // A one-element array so that decodeValue can move the read position forward for the
        // caller.
        int[] index = {0};
        // Running sums: each decoded value is a change from the point before, so a point is the
        // total of all deltas so far.
        int lat = 0;
        int lng = 0;
        while (index[0] < encoded.length()) {
            lat += decodeValue(encoded, index);
            lng += decodeValue(encoded, index);
            // Values are in 1e-5 degrees: a running total of 3850000 becomes 38.5.
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static int decodeValue(String encoded, int[] index) {
        int result = 0;
        int shift = 0;
        int group;
        do {
            // One character: 'A' (65) gives group 2, which is below 0x20, so the value ends there
            // as 2.
            group = encoded.charAt(index[0]++) - 63;
            result |= (group & 0x1f) << shift;
            shift += 5;
        } while (group >= 0x20);
        // Zigzag: an even raw value n means n/2 and an odd one means -(n+1)/2, so 2 gives 1, 1
        // gives -1 and 3 gives -2.
        return (result & 1) != 0 ? ~(result >> 1) : result >> 1;
    }
}
