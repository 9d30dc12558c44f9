/*
 * Looks up a place's coordinates through the Google Places details service from a reference
 * string, using the API key from the places_api_key resource. Only result.geometry.location is
 * read from the reply, and it is returned as a LatLng.
 */
package quaroren.com.inbest_locator.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.utils.Utils;

public class GetPlaceLocByReferenceRequest  extends Request<LatLng> {

    private final Response.Listener<LatLng> listener;
    private String mReference;

    public GetPlaceLocByReferenceRequest(Context context, Response.Listener<LatLng> listener, Response.ErrorListener errorListener, String reference) {
        // The reference passes through Utils.toUtf8 before it joins the query, and the sensor and
        // language values are fixed.
        super(Method.GET, "https://maps.googleapis.com/maps/api/place/details/json?" + "reference=" + Utils.toUtf8(reference) + "&sensor=true&language=ru&" + "key="+context.getResources().getString(R.string.places_api_key), errorListener);
        // The logged URL replaces only spaces and has no key part, so it can differ from the one
        // requested. A null reference throws here at the latest.
        Log.d("LocByReference", "https://maps.googleapis.com/maps/api/place/details/json?" + "reference=" + reference.replace(" ", "%20") + "&sensor=true&language=ru");
        this.listener = listener;
        mReference = reference;
    }

    @Override
    protected void deliverResponse(LatLng response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<LatLng> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                // A body that is not a JSON object fails as a ParseError.
                return Response.error(new ParseError(e));
            }

            LatLng coordinates = null;

            try {
                JSONObject jsonLocation = jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                // A location of {"lat": 55.7, "lng": 37.6} gives LatLng(55.7, 37.6), and LatLng
                // itself clamps latitude to the range -90 to 90.
                coordinates = new LatLng(jsonLocation.getDouble("lat"), jsonLocation.getDouble("lng"));
            } catch (JSONException e) {
                // A reply without a place's location, such as an error status, is a failure.
                return Response.error(new ParseError(e));
            }

            return Response.success(coordinates, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
