/*
 * Reverse-geocodes a latitude and longitude through the Google Geocoding web service with
 * Russian-language results. The first result becomes an Address holding only city, street and
 * house number. Volley runs parseNetworkResponse off the main thread, then passes a success to
 * deliverResponse and a ParseError to the error listener.
 */
package quaroren.com.inbest_locator.requests;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.models.Address;

public class GetAddressFromGoogleRequest extends Request<Address> {

    private final Response.Listener<Address> listener;

    public GetAddressFromGoogleRequest(Response.Listener<Address> listener, Response.ErrorListener errorListener, double latitude, double longitude) {
        // The doubles use Java's default formatting, so 55.75 and 37.61 give latlng=55.75,37.61,
        // while a magnitude below 0.001 appears in exponent form such as 1.0E-4.
        super(Method.GET, "https://maps.googleapis.com/maps/api/geocode/json?" + "latlng=" + latitude + "," + longitude + "&language=ru", errorListener);
        Log.d("GetAddressFromGoogle", "https://maps.googleapis.com/maps/api/geocode/json?" + "latlng=" + latitude + "," + longitude + "&language=ru");
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Address response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<Address> parseNetworkResponse(NetworkResponse response) {
        // Created before parsing so that an empty results array still succeeds, with an Address
        // whose fields are all null.
        Address address = new Address();

        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                JSONArray jsonArrayResults = jsonObject.getJSONArray("results");
                if (jsonArrayResults != null && jsonArrayResults.length()>0) {
                    JSONArray jsonArrayComponents = jsonArrayResults.getJSONObject(0).getJSONArray("address_components");
                    if (jsonArrayComponents != null && jsonArrayComponents.length()>0) {
                        // Every type of every component is checked, and when two components share
                        // a type the later short_name wins. For example, types ["street_number"]
                        // with short_name "12" sets the house number to "12".
                        for (int i=0; i<jsonArrayComponents.length(); i++) {
                            JSONObject temp = jsonArrayComponents.getJSONObject(i);
                            JSONArray types = temp.getJSONArray("types");
                            for (int j=0; j<types.length(); ++j) {
                                if (types.getString(j).equals("locality")) {
                                    address.setCity(temp.getString("short_name"));
                                }
                                if (types.getString(j).equals("street_number")) {
                                    address.setStreetNumber(temp.getString("short_name"));
                                }
                                if (types.getString(j).equals("route")) {
                                    address.setStreet(temp.getString("short_name"));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Any failure here, including a missing results key or a component without types
                // or short_name, discards the partial address and fails the whole request.
                return Response.error(new ParseError(e));
            }

            return Response.success(address, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
