/*
 * Starts Crashlytics through Fabric and keeps the app itself and its Database in static fields for
 * global access. It also builds GoogleSignInOptions that ask for the profile, the email and an ID
 * token for the client_id resource. The static getters return null until onCreate has run, so any
 * code that runs earlier sees no instance, database or options. It also keeps a private copy of
 * the user's last known location.
 */
package quaroren.com.inbest_locator.utils;

import android.app.Application;
import android.location.Location;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import io.fabric.sdk.android.Fabric;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.database.Database;

public class App extends Application {

    private static Database mDb;
    private static App sInstance = null;
    private Location mUserLocation;
    private static GoogleSignInOptions gso;
    private static GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        // Assigned before the database is opened, so App.getInstance already works during
        // Database.getInstance.
        sInstance = this;
        mDb = Database.getInstance(this);

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .requestIdToken(getString(R.string.client_id))
                .build();
    }

    public static App getInstance() {
        return sInstance;
    }

    public static Database getDatabaseInstance() {
        return mDb;
    }


    public Location getUserLocation() {
        if (mUserLocation != null)
            Log.d("testAppLoc getLog", mUserLocation.toString());
        return mUserLocation;
    }

    public void setUserLocation(Location userLocation) {
        if (userLocation != null)
            Log.d("testAppLoc setLog", userLocation.toString());
        // A copy is stored, so later changes to the caller's Location object do not reach the
        // stored value, and null clears it.
        this.mUserLocation = userLocation == null ? null : new Location(userLocation);
    }

    public static GoogleSignInOptions getGso() {
        return gso;
    }
}
