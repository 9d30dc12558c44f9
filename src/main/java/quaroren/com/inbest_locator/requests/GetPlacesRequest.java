/*
 * Sends typed text to the Google Places autocomplete service and hands the whole reply to the
 * listener as a JSONObject, without reading any field. A body that reports an error status is
 * therefore still delivered as a success. Only unreadable text or an unknown charset fails the
 * request.
 */
package quaroren.com.inbest_locator.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.utils.Utils;

public class GetPlacesRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private String mInput;

    public GetPlacesRequest(Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String input) {
        // The input passes through Utils.toUtf8 before it joins the query, and the key comes from
        // the places_api_key resource.
        super(Method.GET, "https://maps.googleapis.com/maps/api/place/autocomplete/json?" + "input=" + Utils.toUtf8(input) + "&language=ru&" + "key="+context.getResources().getString(R.string.places_api_key), errorListener);
        Log.d("GetPlaces","https://maps.googleapis.com/maps/api/place/autocomplete/json?" + "input=" + Utils.toUtf8(input) + "&language=ru");
        this.listener = listener;
        mInput = input;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            JSONObject jsonObject = null;
            try {
                // A body that is not a JSON object, such as a bare array, throws here and becomes
                // a ParseError.
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

}
