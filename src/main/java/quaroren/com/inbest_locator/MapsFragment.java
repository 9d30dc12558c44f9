/*
 * Shows the route on a Google map from the user's first location fix to a destination read from
 * the app database, along with the distance to it. onCreateView inflates and wires the screen once
 * and asks for the map; onResume registers location and orientation listeners, and onPause removes
 * them. fillLocationChanges runs from both onMapReady and the first fix, so the route is requested
 * by whichever of the two happens second. The Volley response draws both markers and the route
 * polyline, then fits the camera to the route. Orientation events only rotate the start marker.
 */
package quaroren.com.inbest_locator;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import quaroren.com.inbest_locator.activities.BaseActivity;
import quaroren.com.inbest_locator.adapters.InfowindowAdapter;
import quaroren.com.inbest_locator.requests.GetRouteRequest;
import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.utils.CustomDriverView;
import quaroren.com.inbest_locator.utils.MapWrapperLayout;
import quaroren.com.inbest_locator.utils.Utils;

public class MapsFragment extends Fragment implements OnMapReadyCallback, SensorEventListener {

    private ImageView infoCancel;
    private GoogleMap mMap;
    private View infoWindow;
    Switch swMode;

    /**
     * Set by the first fix and never reset in this class, so later fixes, including those after a
     * pause and resume, neither move the start marker nor request a new route.
     */
    boolean isLocFinded = false;

    @Bind(R.id.tv_distance)
    TextView tvDistance;
    @Bind(R.id.ll_progress)
    LinearLayout llProgress;
    @Bind(R.id.map_wrapper)
    MapWrapperLayout mapWrapperLayout;
    @Bind(R.id.ar_view_pane)
    FrameLayout arViewPane;


    /**
     * The route markers and polyline are kept so that clearMap can remove them before a new route
     * is drawn.
     */
    private Marker endMarker;

    private Marker startMarker;
    private View view;
    /**
     * Only a placeholder: getDestLocFromBase replaces it on every onCreateView and
     * fillLocationChanges.
     */
    private Location destinationLoc = new Location("destinationLoc");


    private Polyline mRoadOverlay;

    private RequestQueue mQueue;
    private SensorManager mSensorManager;
    private Sensor mMagnetometer;
    LocationListener mLocationListener;
    private LocationManager mLocationManager;
    private CustomDriverView mDriverView;
    /**
     * Set once the location permissions were asked for, so a refusal does not bring the prompt
     * back on every resume.
     */
    private boolean mPermissionsAsked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the screen follow the device through every orientation while the map is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        ((BaseActivity) getActivity())
                .setToolbarTitle("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043c\u0430\u0440\u0448\u0440\u0443\u0442");
        ((BaseActivity) getActivity()).showSwitch(true);

        // The switch belongs to the activity's toolbar, so it is fetched each time rather than
        // bound.
        swMode = ((BaseActivity) getActivity()).getArSwitch();

        // Both calls run on every onCreateView, even when the cached view is reused, so the
        // destination is read again and onResume registers the newest listener.
        getDestLocFromBase();

        createLocationListener();

        // The view outlives onCreateView calls, so inflation, binding, the request queue, the
        // system managers and the map request happen only for the first one.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_maps, null, false);
            ButterKnife.bind(this, view);

            mQueue = Volley.newRequestQueue(getActivity());

            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady runs later, and until then mMap stays null, which the route and sensor
            // code check for.
            mapFragment.getMapAsync(this);

            setOnCLickListeners();

        }

        return view;
    }


    private void setOnCLickListeners() {
        swMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on opens the calibration dialog; switching off does nothing here.
                if (isChecked)
                ((BaseActivity) getActivity()).createCalibrationDialog(getActivity(),false);
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Covers the case where the first fix arrived before the map was ready; at that point only
        // the distance text had been set.
        fillLocationChanges();

        // Passes 59 dp converted to pixels, for example 89 px at density 1.5.
        mapWrapperLayout.init(mMap, getPixelsFromDp(getActivity(), 39 + 20));
        mMap.setInfoWindowAdapter(new InfowindowAdapter(getActivity(), mapWrapperLayout));

        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.AppTheme);
        LayoutInflater li = (LayoutInflater) ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoWindow = li.inflate(R.layout.visitka, null);
        infoCancel = (ImageView) infoWindow.findViewById(R.id.iv_cancel);

    }

    @Override
    public void onResume() {
        super.onResume();

        // CompoundButton calls its listener only when the state changes, so this reaches the
        // switch listener only if the switch was on.
        swMode.setChecked(false);

        // Both fine and coarse permission must be granted. Otherwise they are requested with
        // request code 1, once for this screen, and no location or sensor listener is registered
        // during this resume.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Updates arrive at least 2 ms and 15 m apart; the network provider is added only
                // when GPS is enabled.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2, 15, mLocationListener);
                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2, 15, mLocationListener);
                }
            } else {
                // With GPS off, an alert is shown and no location listener is registered, but the
                // orientation sensor below is still registered.
                Utils.buildAlertMessageNoGps(getActivity());
            }
            // The orientation sensor at game rate drives onSensorChanged, which turns the start
            // marker.
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        } else if (!mPermissionsAsked) {
            mPermissionsAsked = true;
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The managers are set only when the view is first inflated, hence the null checks.
        if (mLocationManager != null) mLocationManager.removeUpdates(mLocationListener);
        if (mSensorManager != null) mSensorManager.unregisterListener(this);

    }

    private void createLocationListener() {
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d("onLocationChanged", location.toString());
                // only the first fix is used to build the route
                if (!isLocFinded) {
                    isLocFinded = true;

                    // Stores the fix in App, where fillLocationChanges reads it back.
                    App.getInstance().setUserLocation(location);

                    fillLocationChanges();
                    // Replaces any earlier start marker, so at most one is shown before the route
                    // is drawn.
                    if (startMarker != null) startMarker.remove();
                    if (mMap != null) {
                        startMarker = mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                                .anchor(0.5f, 0.5f)
                                .title("myLoc")
                                .icon(
                                        BitmapDescriptorFactory.fromResource(R.drawable.marker_my_location)));

                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
        };
    }

    public void fillLocationChanges() {
        getDestLocFromBase();
        Location myLocation = App.getInstance().getUserLocation();
        // A latitude or longitude of exactly 0 counts as no fix. The distance is shown even
        // without the map, but the route is requested only once mMap is set.
        if (myLocation != null && myLocation.getLatitude() != 0 && myLocation.getLongitude() != 0) {
            if (mMap != null) getRoute(myLocation, destinationLoc);
            tvDistance.setText(Utils.distanceToString(myLocation.distanceTo(destinationLoc)));
        }
    }

    private void getRoute(final Location origin, Location destination) {
        // The listener runs on the queue's response delivery. The origin is final so that the
        // listener can place the start marker at it.
        GetRouteRequest getRouteRequest = new GetRouteRequest(getActivity(), origin, destination, new Response.Listener<ArrayList<LatLng>>() {
            @Override
            public void onResponse(ArrayList<LatLng> response) {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                // A response that arrives after the fragment is detached is dropped, because the
                // resources and toasts below need the activity.
                if (getActivity() != null) {

                    PolylineOptions optionsPolyLine = new PolylineOptions()
                            .width(Utils.convertDpToPixel(4f, getActivity()))
                            .color(getResources().getColor(R.color.blue_light))
                            .geodesic(true);

                    if (response.size() > 0) {

                        // Removes the previous markers and route before the new ones are added, so
                        // repeated responses do not stack up on the map.
                        clearMap();

                        endMarker = mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(destinationLoc.getLatitude(), destinationLoc.getLongitude()))
                                .title("destinationLoc"));

                        // The info window is drawn by the InfowindowAdapter set in onMapReady.
                        endMarker.showInfoWindow();

                        startMarker = mMap.addMarker(new MarkerOptions()
                                .position(new LatLng(origin.getLatitude(), origin.getLongitude()))
                                .anchor(0.5f, 0.5f)
                                .title("myLoc")
                                .icon(
                                        BitmapDescriptorFactory.fromResource(R.drawable.marker_my_location)));

                        for (LatLng point : response) {
                            optionsPolyLine.add(point);
                            builder.include(point);
                        }

                        mRoadOverlay = mMap.addPolyline(optionsPolyLine);
                        // The bounds cover only the route points, with 70 dp of padding on each
                        // side. The progress bar is hidden only after drawing.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) Utils.convertDpToPixel(70f, getActivity())));
                        llProgress.setVisibility(View.GONE);
                    } else {

                        Toast.makeText(getActivity(), getString(R.string.error_build_route), Toast.LENGTH_SHORT).show();

                        // For an empty route, the camera centres on the database location at zoom
                        // 8 instead.
                        LatLng myLoc = new LatLng(
                                App.getDatabaseInstance().getLocation().getLatitude(),
                                App.getDatabaseInstance().getLocation().getLongitude());

                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLoc, 8));
                        llProgress.setVisibility(View.GONE);
                    }
            }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a missing connection shows a toast, and only while the fragment is attached.
                // Every other error is only logged.
                if (error instanceof NoConnectionError && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
                }
                Log.d("getRoute error", error.toString());
            }
        });
        // The request runs asynchronously; its outcome reaches only the listeners above.
        mQueue.add(getRouteRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The route queue's dispatcher threads end with the screen.
        if (mQueue != null) mQueue.stop();
    }

    /**
     * The references are kept after removal, and the next route overwrites them.
     */
    private void clearMap() {
        if (endMarker != null) endMarker.remove();
        if (startMarker != null) startMarker.remove();
        if (mRoadOverlay != null) mRoadOverlay.remove();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first value, the azimuth in degrees, is rounded and shifted by 90, and anything past
        // 360 wraps: 300 gives 390, then 30. Exactly 360 is kept.
        float angle = (Math.round(event.values[0])) + 90;
        if (angle > 360) angle = angle - 360;
        // Rotation waits for both the map and the start marker.
        if (mMap != null && startMarker != null) startMarker.setRotation(angle);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    private void getDestLocFromBase() {
        destinationLoc = App.getDatabaseInstance().getLocation();
        // The altitude is set on the location returned by the database.
        destinationLoc.setAltitude(150);
    }

    private int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 59 dp at density 1.5 is 88.5,
        // which becomes 89.
        return (int) (dp * scale + 0.5f);
    }

    public void showCarInfo() {
        // Any earlier driver view is removed first, so the pane holds a single fresh one.
        arViewPane.removeAllViews();
        mDriverView = new CustomDriverView(getActivity());
        arViewPane.addView(mDriverView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A visible driver view is rebuilt so that it is laid out for the new configuration;
        // otherwise nothing changes.
        if (mDriverView != null && mDriverView.getVisibility() == View.VISIBLE) showCarInfo();
        else
            Log.d("myLogs", "Invisible");
    }
}
