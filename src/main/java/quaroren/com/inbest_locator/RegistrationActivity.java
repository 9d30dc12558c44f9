/*
 * Collects email, name, phone and password. doSignUp checks the email, then the password, and only
 * then queues a SignUpRequest on this activity's own Volley queue. Name and phone go to the server
 * unchecked. Of the failures, only a lost connection is reported here.
 */
package quaroren.com.inbest_locator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.models.User;
import quaroren.com.inbest_locator.requests.SignUpRequest;
import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;
import quaroren.com.inbest_locator.utils.Utils;
import quaroren.com.inbest_locator.views.TextInputLayoutFix;

/**
 * Sign-up screen. On success it ends as sign-in does: the returned user is stored, marked as logged
 * in, and MainActivity opens as the root of a fresh task.
 */
public class RegistrationActivity extends FragmentActivity {

    private EditText etEmail;
    private EditText etName;
    private EditText etPhone;
    private EditText etPassword;
    private TextInputLayoutFix tlEmailWrapper;
    private TextInputLayoutFix tlPasswordWrapper;

    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);

        etEmail = (EditText) findViewById(R.id.et_email);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        tlEmailWrapper = (TextInputLayoutFix) findViewById(R.id.til_email_wrapper);
        tlPasswordWrapper = (TextInputLayoutFix) findViewById(R.id.til_password_wrapper);

        // One queue per activity instance; requests added to it are served on Volley's threads,
        // and their listeners run back on the main thread.
        mRequestQueue = Volley.newRequestQueue(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves exactly like the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Checks the fields as AuthorizationActivity.doSignIn does: the email first, then a password
     * of at least 6 characters.
     */
    public void doSignUp(View v) {
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        // Only one field is judged per tap: with a bad email the password is not looked at, and
        // any password error left from an earlier tap stays shown.
        if (Utils.isValidEmail(email)) {
            tlEmailWrapper.setErrorEnabled(false);
            // More than 5 means at least 6 characters: "12345" is refused and "secret1" passes.
            if (password.length() > 5) {
                tlPasswordWrapper.setErrorEnabled(false);
                performSignUpRequest(email, etName.getText().toString(), etPhone.getText().toString(), password);
            } else {
                tlPasswordWrapper.setErrorEnabled(true);
                tlPasswordWrapper.setError("Password is too short");
            }
        } else {
            tlEmailWrapper.setErrorEnabled(true);
            tlEmailWrapper.setError("Email is not correct");
        }
    }

    private void performSignUpRequest(String email, String name, String phone, String password) {
        // The fifth argument to createBody is null and the sixth is the fixed text "deviceId".
        SignUpRequest request = new SignUpRequest(this, SignUpRequest.createBody(email, name, phone, password, null, "deviceId"), new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                // The user is stored and the flag set before MainActivity starts, so that screen
                // sees the signed-in state when it opens.
                App.getDatabaseInstance().addUser(response);
                SharedPreferencesUtils.getInstance().setUserLoggedIn(true);
                Intent intent = new Intent(RegistrationActivity.this, MainActivity.class);
                // These flags clear the existing task, so this screen and the sign-in screen are
                // gone and back from MainActivity leaves the app instead of returning here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A refusal is toasted by SignUpRequest itself with the server's message.
                if (error instanceof NoConnectionError) {
                    // Errors other than NoConnectionError show nothing in this listener.
                    Toast.makeText(RegistrationActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRequestQueue.add(request);
    }
}
