/*
 * Stateless static helpers shared across screens: connectivity and device checks, a GPS prompt,
 * text formatting, unit conversion, URL encoding, chunked logging and email checking. None keeps
 * state between calls.
 */
package quaroren.com.inbest_locator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class Utils {

    private static final int LOG_CHUNK = 4000;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network, as in airplane mode, gives null and so false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The AR view needs a camera for its preview and the orientation sensor for its overlay.
     */
    public static boolean isArViewAvailable(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Any camera counts, a front-only device included, while both sensor conditions must hold.
        return Camera.getNumberOfCameras() > 0
                && sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
    }

    /**
     * The file path behind a picked image: a file Uri's own path, or the media store's data
     * column for a content Uri; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so no query is made.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        try {
            // An empty cursor gives null; a missing DATA column throws, and the cursor is still
            // closed by the finally.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    public static void buildAlertMessageNoGps(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setMessage("GPS выключен, перейти к настройкам?")
                .setCancelable(false)
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Under a kilometre in whole metres ("850 м"), from a kilometre on in kilometres with one
     * decimal ("1,5 км").
     */
    public static String distanceToString(float meters) {
        // The test is on the raw value: 999.6 rounds to "1000 м" while 1000.4 becomes "1,0 км".
        if (meters < 1000)
            return Math.round(meters) + " м";
        // The Russian locale writes a comma as the decimal mark: 1500 gives "1,5 км".
        return String.format(new Locale("ru"), "%.1f км", meters / 1000);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over 160: 24 dp at 320 dpi is 48 px. The result is not rounded.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static String toUtf8(String text) {
        try {
            // Gives form-encoded text, not raw UTF-8: "a b" becomes "a+b" and non-ASCII letters
            // become %XX escapes.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Logcat cuts a line at about 4000 characters, so longer text goes out in pieces.
     */
    public static void logLargeString(String tag, String text) {
        // 9000 characters go out as pieces 0–4000, 4000–8000 and 8000–9000; empty text logs
        // nothing.
        for (int start = 0; start < text.length(); start += LOG_CHUNK)
            Log.d(tag, text.substring(start, Math.min(text.length(), start + LOG_CHUNK)));
    }

    public static boolean isValidEmail(CharSequence email) {
        // isEmpty covers both null and "", so the pattern never sees null; "ivan@" fails the
        // pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
