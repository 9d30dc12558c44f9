/*
 * Single access point to the app's private SharedPreferences file, named after the package, for
 * the logged-in flag, the registration token and two settings. The instance is created lazily with
 * double-checked locking on a volatile field, so concurrent first calls build only one. Both the
 * key constants and the constructor call App.getInstance, so this class must not be initialised
 * before the Application's onCreate has set it. Every setter writes with commit, which blocks
 * until the write is done.
 */
package quaroren.com.inbest_locator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesUtils {

    private static volatile SharedPreferencesUtils instance = null;
    SharedPreferences sharedPreferences;

    /**
     * The logged-in and token keys are prefixed with the package name, so a package p gives
     * p.is_user_logged_in, while the other keys are used bare.
     */
    private static final String IS_USER_LOGGED_IN = App.getInstance().getPackageName() + ".is_user_logged_in";
    public static final String REGISTRATION_TOKEN = App.getInstance().getPackageName() + ".registrationToken";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String SETTINGS_SMOOTHING = "settingsSmoothing";
    public static final String SETTINGS_WRONG_MOVE_ALERT = "settingsWrongMoveAlert";


    public static SharedPreferencesUtils getInstance() {
        // The volatile field is read once into a local, so the common path after creation costs a
        // single volatile read.
        SharedPreferencesUtils localInstance = instance;

        if (localInstance == null) {
            synchronized (SharedPreferencesUtils.class) {
                // Read again under the lock, because another thread may have created the instance
                // between the first check and taking the lock.
                localInstance = instance;

                if (localInstance == null) {
                    instance = localInstance = new SharedPreferencesUtils();
                }
            }
        }

        return localInstance;
    }

    private SharedPreferencesUtils() {
        sharedPreferences = App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean isUserLoggedIn() {
        Log.d("testTag", IS_USER_LOGGED_IN);
        // Returns false when the flag has never been stored.
        return sharedPreferences.getBoolean(IS_USER_LOGGED_IN, false);
    }

    public void setUserLoggedIn(boolean isLogged) {

        // commit reports whether the write succeeded, and that result is ignored here, as it is in
        // every setter.
        sharedPreferences.edit().putBoolean(IS_USER_LOGGED_IN, isLogged).commit();
    }

    public String getRegistrationToken(){

        // Returns an empty string, not null, when no token has been stored.
        return sharedPreferences.getString(REGISTRATION_TOKEN, "");

    }

    public void setRegistrationToken (String registrationToken){

        sharedPreferences.edit().putString(REGISTRATION_TOKEN, registrationToken).commit();

    }

    public int getSettingsSmoothing() {
        // Returns 0 when no smoothing value has been stored.
        return sharedPreferences.getInt(SETTINGS_SMOOTHING, 0);
    }

    public void setSettingsSmoothing(int settingsSmoothingCoof) {
        Log.d("settingsSmooth", "" + settingsSmoothingCoof);
        sharedPreferences.edit().putInt(SETTINGS_SMOOTHING, settingsSmoothingCoof).commit();
    }

    public boolean getSettingsWrongMoveAlert() {
        // Returns false until the wrong-move alert is first saved.
        return sharedPreferences.getBoolean(SETTINGS_WRONG_MOVE_ALERT, false);
    }

    public void setSettingsWrongMoveAlert(boolean wrongMoveAlert) {
        sharedPreferences.edit().putBoolean(SETTINGS_WRONG_MOVE_ALERT, wrongMoveAlert).commit();
    }
}
