/*
 * Sends an email address as a JSON POST to user/restore-password under the base URL held in the
 * url string resource, and hands the reply back as a JSONObject. createBody builds the body, and
 * the constructor turns it into a string before Volley queues the request. parseNetworkResponse
 * decodes the reply bytes with the charset from the headers. Any decoding or JSON failure becomes
 * a ParseError for the error listener instead of a call to the listener.
 */
package quaroren.com.inbest_locator.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.R;

public class RestorePasswordRequest extends JsonRequest<JSONObject> {

    private final Gson gson = new Gson();
    private final Response.Listener<JSONObject> listener;
    private Context mContext;

    public RestorePasswordRequest(Context context, JSONObject object, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body string is fixed here by toString, so changes made to object after construction
        // are not sent.
        super(Method.POST, context.getString(R.string.url) + "user/restore-password", object.toString(), listener, errorListener);
        this.listener = listener;
        mContext = context;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/json;";
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            // parseCharset falls back to ISO-8859-1 when the Content-Type header names no charset.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.d("myLogs", jsonString);
            JSONObject obj = new JSONObject(jsonString);
            // Any well-formed JSON object counts as success here, because the reply is not checked
            // for a status field.
            volleyResponse = Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            volleyResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            volleyResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            volleyResponse = Response.error(new ParseError(je));
        }

        return volleyResponse;
    }

    public static JSONObject createBody(String email) {

        JSONObject obj = new JSONObject();

        try {
            // JSONObject.put with a null value removes the key rather than storing null, so a null
            // email yields the body {}.
            obj.put("email", email);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return obj;
    }
}
