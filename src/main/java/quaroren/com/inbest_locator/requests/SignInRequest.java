/*
 * Logs a user in by POSTing the email, password and device id as a URL-encoded form to login_user
 * under the base URL. A JSON reply with status 200 becomes a User mapped by Gson. The constructor
 * only stores the three values, and Volley calls getBody when the request is sent. On any other
 * status the server's message is toasted, the listener is not called, and the error listener gets
 * a ParseError. The context must be an Activity, since it is cast for runOnUiThread.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.models.User;

public class SignInRequest extends JsonRequest<User> {

    private final Gson gson = new Gson();
    private final Response.Listener<User> listener;
    private Context mContext;
    private String mEmail;
    private String mPassword;
    private String mDeviceId;

    public SignInRequest(Context context, String email, String password, String deviceId, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        // The superclass gets a null body, and getBody below overrides it by building the form
        // from the stored fields.
        super(Method.POST, context.getString(R.string.url) + "login_user", null, listener, errorListener);
        this.listener = listener;
        mContext = context;
        mEmail = email;
        mPassword = password;
        mDeviceId = deviceId;
    }

    @Override
    protected void deliverResponse(User response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded;";
    }

    @Override
    public byte[] getBody() {
        String httpPostBody = "username=" + encode(mEmail) + "&password=" + encode(mPassword) + "&device_id=" + encode(mDeviceId);
        // The log line leaves out the password, and the email and device id are written unescaped.
        Log.d("login", "username=" + mEmail + "&device_id=" + mDeviceId);

        // getBytes uses the platform default charset, but the escaped string is plain ASCII, so
        // the bytes come out the same either way.
        return httpPostBody.getBytes();
    }

    // Escapes a form field value; null is sent as "null"
    private static String encode(String value) {
        try {
            // Java requires every platform to support UTF-8, so the fallback that returns the
            // value unescaped is not expected to run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected Response<User> parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.d("myLogs", jsonString);
            final JSONObject obj = new JSONObject(jsonString);

            // getInt throws JSONException when status is missing or not a number, and the last
            // catch turns that into a ParseError.
            int status = obj.getInt("status");

            if (status == 200) {
                // The whole reply object, status included, is mapped onto User, and Gson skips
                // keys that User has no field for.
                User user = gson.fromJson(obj.toString(), new TypeToken<User>() {
                }.getType());
                // The reply has no charset, so the body was read as ISO-8859-1: the name's bytes
                // are taken back from that and decoded as UTF-8; the reply must include a name.
                user.setName(new String(user.getName().getBytes("ISO-8859-1"), "UTF-8"));
                volleyResponse = Response.success(user, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // Parsing runs off the main thread, so the server message is toasted on the UI
                // thread, its bytes decoded as UTF-8 as the name's are.
                Log.e("myLogs", "Status = " + status);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(mContext, new String(obj.getString("message").getBytes("ISO-8859-1"), "UTF-8"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException | UnsupportedEncodingException je) {
                            je.printStackTrace();
                        }
                    }
                });
                // The ParseError has no cause, so the error listener cannot tell a rejected login
                // from malformed JSON by the error type alone.
                volleyResponse = Response.error(new ParseError());
            }

        } catch (UnsupportedEncodingException e) {
            volleyResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Gson throws JsonSyntaxException when a value in the reply does not fit the type of
            // the matching User field.
            volleyResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            je.printStackTrace();
            volleyResponse = Response.error(new ParseError(je));
        }

        return volleyResponse;
    }
}
