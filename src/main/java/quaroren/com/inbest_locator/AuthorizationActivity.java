/*
 * Signs a user in with an email and password or with a Google account, and offers password
 * recovery by email. Both sign-in paths send a request through the shared Volley queue. On success
 * they store the returned User, mark the session as logged in and replace the task with
 * MainActivity. Google sign-in goes through the account picker and comes back via
 * onActivityResult, which feeds the account's email, name, ID token and photo URL into the sign-up
 * request. onCreate also starts a background task that loads or fetches the device token and saves
 * it.
 */
package quaroren.com.inbest_locator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.models.User;
import quaroren.com.inbest_locator.requests.GooglePlusSignUpRequest;
import quaroren.com.inbest_locator.requests.RestorePasswordRequest;
import quaroren.com.inbest_locator.requests.SignInRequest;
import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;
import quaroren.com.inbest_locator.utils.Utils;
import quaroren.com.inbest_locator.views.TextInputLayoutFix;

public class AuthorizationActivity extends FragmentActivity {

    /**
     * Log tag for connection and sign-in messages; other log calls in this class pass their own
     * literal tags.
     */
    private static final String TAG = "Go_Compass";
    /**
     * Request code for the Google account picker; onActivityResult reads only results carrying
     * this value.
     */
    private static final int RC_SIGN_IN = 0;

    /**
     * These view fields are package-private because the generated binder in the same package
     * assigns them directly.
     */
    @Bind(R.id.btn_sign_in_google)
    Button btnSignInGoogle;
    @Bind(R.id.sig_google)
    SignInButton sigGoogle;
    @Bind(R.id.et_email) EditText etEmail;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.til_email_wrapper)
    TextInputLayoutFix tlEmailWrapper;
    @Bind(R.id.til_password_wrapper) TextInputLayoutFix tlPasswordWrapper;
    @Bind(R.id.iv_back) ImageView ivBack;

    /**
     * One Volley queue per activity, created in onCreate and shared by the sign-in, Google sign-up
     * and password recovery requests.
     */
    private RequestQueue mRequestQueue;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Replaced by a new dialog on each call to showPasswordRecoveryDialog; the dialog's click
     * listeners read this field.
     */
    private Dialog mRestorePasswordDialog;

    /**
     * Stays empty until the background token task finishes with a non-null token. Both sign-in
     * paths send it as the device id.
     */
    private String mToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorization_activity);
        // Must run after setContentView and before any view field is used, or the bound fields
        // used below are still null.
        ButterKnife.bind(this);

        mRequestQueue = Volley.newRequestQueue(this);
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle, so no manual connect or disconnect calls appear here.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.d(TAG, "onConnectionFailed:" + connectionResult.toString());
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, App.getGso())
                .build();


        btnSignInGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSignInWithGoogle();
            }
        });

        init();

        // Started last; its result arrives later on the main thread through onPostExecute.
        createAndSendDeviceToken(this);

    }

    /**
     * init GUI elements
     */
    private void init(){
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Copies the email field's typeface onto the password field so both inputs show the same
        // font.
        etPassword.setTypeface(etEmail.getTypeface());
    }

    /**
     *  Starts activity with web Sign In with Google
     */
    public void doSignInWithGoogle() {
        // Signing out a connected client first makes the picker ask for an account again instead
        // of reusing the last one; the sign-in intent is built either way.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     *  This method returns the result when user logged in by Google
     * @param requestCode RC_SIGN_IN reqCode
     * @param resultCode result code
     * @param data data from intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call still passes every result on to the activity's fragments; only RC_SIGN_IN
        // results are read here.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Get and handle data after Sign In with Google
     * @param result Google sign in result
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // Builds a single debug line from the photo URL, name and email; a null photo URL is
            // printed as null by string concatenation.
            String temp = "url";
            temp += " " + acct.getPhotoUrl();
            temp += " " + acct.getDisplayName();
            temp += " " + acct.getEmail();

            Utils.logLargeString("myLogs", " temp = " + temp);

            // The photo URL is converted to a string only when present, so accounts without a
            // photo send null as the image.
            if (acct.getPhotoUrl() != null) {
                performGoogleSignUpRequest(acct.getEmail(), acct.getDisplayName(), acct.getIdToken(), acct.getPhotoUrl().toString(), mToken);
            } else {
                performGoogleSignUpRequest(acct.getEmail(), acct.getDisplayName(), acct.getIdToken(), null, mToken);
            }

        } else {
            // A cancelled or failed picker ends here with only a log line and no message to the
            // user.
            Log.d("handleSignIn", "else");
        }
    }


    /**
     * Checks the email first and the password only once the email passes, so at most one error
     * shows at a time, and each field that passes has its error cleared. The length check needs at
     * least six characters: 'abc12' (5) fails, while 'abc123' (6) goes on to the request.
     */
    public void doSignIn(View v) {

        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        if (Utils.isValidEmail(email)) {
            tlEmailWrapper.setErrorEnabled(false);
            if (password.length() > 5) {
                tlPasswordWrapper.setErrorEnabled(false);
                performSignInRequest(email, password, mToken);
            } else {
                tlPasswordWrapper.setErrorEnabled(true);
                tlPasswordWrapper.setError("Password is too short");
            }
        } else {
            tlEmailWrapper.setErrorEnabled(true);
            tlEmailWrapper.setError("Email is not correct");
        }

    }

    public void doSignUp(View v) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a fresh recovery dialog on each call. The positive button hands the dialog to
     * restorePasswordRequest, which dismisses it only on a successful reply; the negative button
     * cancels it.
     */
    public void showPasswordRecoveryDialog(View v) {
        mRestorePasswordDialog = new Dialog(this);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        mRestorePasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRestorePasswordDialog.setContentView(R.layout.dialog_password_recovery);

        Button btnNegative = (Button) mRestorePasswordDialog.findViewById(R.id.btn_negative);
        Button btnPositive = (Button) mRestorePasswordDialog.findViewById(R.id.btn_positive);
        final EditText etPassRecoveryEmail = (EditText) mRestorePasswordDialog.findViewById(R.id.et_email);

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRestorePasswordDialog.cancel();
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePasswordRequest(etPassRecoveryEmail.getText().toString(), mRestorePasswordDialog);

            }
        });

        // Clears the default window background so only the dialog layout's own background is
        // drawn.
        mRestorePasswordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mRestorePasswordDialog.show();
    }


    /**
     * On success, saves the returned user locally, flags the session as logged in and opens
     * MainActivity with NEW_TASK and CLEAR_TASK, which removes this activity from the back stack.
     * Only a NoConnectionError produces a toast; other failures show nothing to the user.
     */
    private void performSignInRequest(String email, String password, String deviceId) {
        SignInRequest signInRequest = new SignInRequest(this, email, password, deviceId, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                App.getDatabaseInstance().addUser(response);
                SharedPreferencesUtils.getInstance().setUserLoggedIn(true);
                Intent intent = new Intent(AuthorizationActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(AuthorizationActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRequestQueue.add(signInRequest);
    }


    /**
     * Runs createDeviceToken off the main thread, since InstanceID.getToken blocks on network I/O.
     * onPostExecute runs on the main thread, so assigning mToken there does not race with the
     * click handlers that read it. A null result leaves both mToken and the stored token
     * unchanged.
     */
    public void createAndSendDeviceToken(final Context context) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return createDeviceToken(context);
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);

                if (token != null) {
                    mToken = token;

                    SharedPreferencesUtils.getInstance().setRegistrationToken(mToken);

                    Log.d("token", "registration token saved");
                }
            }
        }.execute();

    }

    /**
     * Returns the stored registration token when it is neither null nor empty; otherwise asks
     * InstanceID for a GCM token for the project_id string, a blocking call that belongs off the
     * main thread. On IOException the stored value, null or empty, is returned as it was.
     */
    public String createDeviceToken(Context context) {
        String token = SharedPreferencesUtils.getInstance().getRegistrationToken();
        if (token == null || token.equals("")) {
            Log.d("test", "if");
            try {
                token = InstanceID.getInstance(context).getToken(context.getString(R.string.project_id), "GCM", null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    /**
     * The request is built first but queued only if the email passes validation; otherwise a toast
     * appears and the dialog stays open.
     */
    private void restorePasswordRequest(String email, final Dialog dialog) {
        RestorePasswordRequest request = new RestorePasswordRequest(this, RestorePasswordRequest.createBody(email), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success is read from the status field of the JSON body, not from the HTTP
                    // code. A status of 200 shows the server message and closes the dialog, while
                    // any other value shows the message and keeps the dialog open. A body missing
                    // status or message only prints the JSONException.
                    if (response.getInt("status") == 200) {
                        Toast.makeText(AuthorizationActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(AuthorizationActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(AuthorizationActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                } else {
                    // Any failure other than a missing connection shows a fixed error toast.
                    Toast.makeText(AuthorizationActivity.this, "Ошибка", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (Utils.isValidEmail(email)) {
            mRequestQueue.add(request);
        } else {
            Toast.makeText(this, "Email адрес некорректный", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles success and errors the same way as performSignInRequest. image is null when the
     * account has no photo, and deviceId is whatever mToken held at the moment of the call.
     */
    private void performGoogleSignUpRequest(String email, String login, String tokenGoogle, String image, String deviceId) {
        GooglePlusSignUpRequest request = new GooglePlusSignUpRequest(this, GooglePlusSignUpRequest.createBody(email, login, tokenGoogle, image, deviceId), new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                App.getDatabaseInstance().addUser(response);
                SharedPreferencesUtils.getInstance().setUserLoggedIn(true);
                Intent intent = new Intent(AuthorizationActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(AuthorizationActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRequestQueue.add(request);
    }

}
