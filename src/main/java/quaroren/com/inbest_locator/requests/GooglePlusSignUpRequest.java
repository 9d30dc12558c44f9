/*
 * Registers a user on the app's server with a Google token: createBody builds the JSON, and the
 * constructor posts it to user/registration-google. The body's status decides the outcome: 200
 * maps the reply into a User, and anything else shows the server's message as a toast and fails.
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

public class GooglePlusSignUpRequest extends JsonRequest<User> {

    private final Gson gson = new Gson();
    private final Response.Listener<User> listener;
    private Context mContext;

	public GooglePlusSignUpRequest(Context context, JSONObject obj, Response.Listener<User> listener, Response.ErrorListener errorListener) {
		// obj must not be null, since its text becomes the request body.
		super(Method.POST, context.getString(R.string.url) + "user/registration-google",
				obj.toString(), listener, errorListener);
        this.listener =listener;
        mContext =context;
	}

    @Override
    protected void deliverResponse(User response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        // Replaces JsonRequest's default type, which names a UTF-8 charset, while JsonRequest
        // still encodes the body as UTF-8.
        return "application/json;";
    }

    @Override
    protected Response<User> parseNetworkResponse(NetworkResponse response) {
        final JSONObject obj;
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Log.d("myLogs", json);
            obj = new JSONObject(json);
            if (obj.getInt("status") == 200) {
                // The whole reply, status and message included, goes to Gson, which fills the User
                // fields with matching names and ignores other keys.
                User result = gson.fromJson(obj.toString(), new TypeToken<User>() {
                }.getType());
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                Log.e("myLogs", "Status = " + obj.getInt("status"));

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(mContext, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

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

    /**
     * Puts each argument under a fixed key, with phoneInfo always the constant "phoneInfo".
     * JSONObject.put with a null value removes that key, so a null argument leaves its key out. On
     * a JSONException the partly filled object is still returned.
     */
    public static JSONObject createBody(String email, String login, String tokenGoogle, String image, String deviceId) {
        JSONObject object = new JSONObject();

        try {
            object.put("name", login);
            object.put("deviceId", deviceId);
            object.put("email", email);
            object.put("phoneInfo", "phoneInfo");
            object.put("tokenGoogle", tokenGoogle);
            object.put("image", image);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;

    }
}
