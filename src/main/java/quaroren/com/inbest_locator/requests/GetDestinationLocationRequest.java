/*
 * Asks the app's own server for a destination location and returns it as a LatLng. The reply body
 * carries its own status: 200 yields its latitude and longitude, and anything else shows the
 * server's message as a toast and fails the request.
 */
package quaroren.com.inbest_locator.requests;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.R;

public class GetDestinationLocationRequest extends JsonRequest<LatLng> {

    private final Gson gson = new Gson();
    private final Response.Listener<LatLng> listener;
    private Context mContext;

    public GetDestinationLocationRequest(Context context, Response.Listener<LatLng> listener, Response.ErrorListener errorListener) {
        // The path is appended to the R.string.url value with no separator added, and no request
        // body is sent.
        super(Method.GET, context.getString(R.string.url) + "admin/settings/get-destination-location",
                null, listener, errorListener);
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    protected void deliverResponse(LatLng response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<LatLng> parseNetworkResponse(NetworkResponse response) {
        final JSONObject obj;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Log.d("myLogs", json);

            obj = new JSONObject(json);
            // This is the status field in the body, not the HTTP code. A missing status or
            // coordinate field throws JSONException and ends in a ParseError.
            if (obj.getInt("status") == 200) {
                LatLng result = new LatLng(obj.getDouble("latitude"), obj.getDouble("longitude"));
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                Log.e("myLogs", "Status = " + obj.getInt("status"));

                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // This error carries no cause or message, so only the toast shows the server's
                // text.
                return Response.error(new ParseError());
            }

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }

    }

}
