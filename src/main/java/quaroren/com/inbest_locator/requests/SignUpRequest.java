/*
 * Registers a user by POSTing a JSON body from createBody to user/registration under the base URL.
 * A reply whose status is 200 becomes a User that Gson maps from the whole reply. Any other status
 * toasts the server's message on the UI thread and reaches the error listener as a ParseError with
 * no cause. Malformed JSON or a missing status also becomes a ParseError. The context must be an
 * Activity, since it is cast for runOnUiThread, and the user's name is used as parsed, with no
 * re-decoding.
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

import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.models.User;

public class SignUpRequest extends JsonRequest<User> {

    private final Gson gson = new Gson();
    private final Response.Listener<User> listener;
    private Context mContext;

    public SignUpRequest(Context context, JSONObject object, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        // The body string is taken from object once, here, so later edits to object are not sent.
        super(Method.POST, context.getString(R.string.url) + "user/registration", object.toString(), listener, errorListener);
        this.listener = listener;
        mContext = context;
    }

    @Override
    protected void deliverResponse(User response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/json;";
    }

    @Override
    protected Response<User> parseNetworkResponse(NetworkResponse response) {
        Response volleyResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.d("myLogs", jsonString);
            final JSONObject obj = new JSONObject(jsonString);

            // A missing or non-numeric status throws JSONException and is reported through the
            // last catch.
            int status = obj.getInt("status");

            if (status == 200) {
                User user = gson.fromJson(obj.toString(), new TypeToken<User>() {
                                              }.getType()
                );
                volleyResponse = Response.success(user, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                Log.e("myLogs", "Status = " + status);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The message is shown as read, without the ISO-8859-1 to UTF-8 step
                            // that sign-in applies. A missing message key only prints the trace,
                            // and no toast appears.
                            Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                });
                // The error listener gets a ParseError with no cause, the same type used for
                // malformed JSON.
                volleyResponse = Response.error(new ParseError());
            }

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

    /**
     * Maps the arguments to keys: login to name, phone to phoneNumber, deviceId to deviceId and
     * email to email, while phoneInfo is always the literal text phoneInfo.
     */
    public static JSONObject createBody(String email, String login, String phone, String password, String image, String deviceId) {

        JSONObject obj = new JSONObject();

        try {
            obj.put("name", login);
            obj.put("password", password);
            obj.put("phoneNumber", phone);
            obj.put("deviceId", deviceId);
            obj.put("email", email);
            obj.put("phoneInfo", "phoneInfo");
            // A null image leaves its key out. Any other null argument also drops its key, because
            // put with a null value removes the mapping.
            if (image != null)
                obj.put("image", image);
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return obj;
    }
}
