package quaroren.com.inbest_locator;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import quaroren.com.inbest_locator.database.Database;
import quaroren.com.inbest_locator.utils.SharedPreferencesUtils;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the server stand-in, what a device has and what its
 * user grants, location fixes and sensor readings, and the main looper run until the app settles.
 */
public class Device {

    private static final ProxySelector NETWORK = ProxySelector.getDefault();

    public static void start() throws Exception {
        StubServer.start();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A back camera with its view angles, and the orientation sensor.
     */
    public static void addArHardware() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        camera.getParameters().set("horizontal-view-angle", "60");
        camera.getParameters().set("vertical-view-angle", "45");
        camera.release();
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }

    public static void locationFix(double latitude, double longitude) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
    }

    public static void orientation(float azimuth, float pitch) {
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{azimuth, pitch, 0}).build());
    }

    /**
     * Runs the main looper, and the time it waits for, until the app has had a second to answer.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app did not answer in time");
            Thread.sleep(20);
        }
    }

    public static View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * The network goes down: the device reports no connection, and connections are refused.
     */
    public static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * The map of the screen in content_frame, if it shows one.
     */
    public static GoogleMap map(Activity activity) {
        if (!(activity instanceof FragmentActivity))
            return null;
        Fragment screen = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment map = screen == null || screen.getView() == null ? null : screen.getChildFragmentManager().findFragmentById(R.id.map);
        return map instanceof SupportMapFragment ? ((SupportMapFragment) map).getMap() : null;
    }

    /**
     * What the stand-in map holds: "markers" or "polylines".
     */
    public static <T> List<T> onMap(GoogleMap map, String what) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(map, "content"), what);
    }

    /**
     * The network comes back, and the app's singletons, which outlive the Robolectric application
     * they were made for, are made anew for the next one.
     */
    public static void reset() throws Exception {
        ProxySelector.setDefault(NETWORK);
        Field database = Database.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null)
            ((Database) database.get(null)).close();
        database.set(null, null);
        Field preferences = SharedPreferencesUtils.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SensorManager sensorManager() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }
}
