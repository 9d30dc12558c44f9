/*
 * Lets the user pick a destination by panning a map or searching places. A finished pan, a
 * location fix or a chosen search suggestion moves the map and starts a reverse-geocode request,
 * and the resulting address is written into the activity's shared search field. Typing in that
 * field starts a places query, and its predictions feed a dropdown; choosing one looks up its
 * coordinates and moves the camera there. The OK button saves the camera centre as the single
 * stored destination and replaces the screen with MapsFragment. All requests share one Volley
 * queue, which is stopped in onDestroy.
 */
package quaroren.com.inbest_locator.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import quaroren.com.inbest_locator.MapsFragment;
import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.activities.BaseActivity;
import quaroren.com.inbest_locator.activities.MainActivity;
import quaroren.com.inbest_locator.adapters.AutoCompleteAdapter;
import quaroren.com.inbest_locator.models.Address;
import quaroren.com.inbest_locator.models.Coordinate;
import quaroren.com.inbest_locator.models.place.Predictions;
import quaroren.com.inbest_locator.requests.GetAddressFromGoogleRequest;
import quaroren.com.inbest_locator.requests.GetPlaceLocByReferenceRequest;
import quaroren.com.inbest_locator.requests.GetPlacesRequest;
import quaroren.com.inbest_locator.utils.App;
import quaroren.com.inbest_locator.views.MySupportMapFragment;
import quaroren.com.inbest_locator.views.OnTouchMapFragmentListener;

public class MapsLocationChooseFragment extends Fragment implements LocationListener {
    @Bind(R.id.btn_ok)
    Button btnOk;

    @Bind(R.id.progress_layout)
    LinearLayout llProgress;

    @Bind(R.id.tv_address)
    TextView tvAddress;
    /**
     * Built on each places response; onItemClick reads the chosen prediction's reference from it
     * by position.
     */
    AutoCompleteAdapter mAdapter;
    private MySupportMapFragment mapFragment;
    /**
     * Together with isCameraChanged, records the touch state so that a camera move made while the
     * finger is down is geocoded only after release.
     */
    private boolean isFingerUp = false;
    private boolean isCameraChanged = false;
    private LocationManager mLocationManager;
    private RequestQueue mRequestQueue;
    /**
     * Set false just before a programmatic setText so that the watcher skips a places query for
     * that change; the watcher sets it back to true after each change.
     */
    private boolean acManualChange;
    private View view;
    private GoogleMap mMap;
    AutoCompleteTextView atSearch;
    ImageView ivClearAc;
    /**
     * This screen's watcher on the activity's search field, removed again with the view.
     */
    private TextWatcher mSearchWatcher;
    /**
     * Set once the location permissions were asked for, so a refusal does not bring the prompt
     * back on every resume.
     */
    private boolean mPermissionsAsked = false;


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        //Фиксируем портретную ориентацию
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((BaseActivity) getActivity()).setToolbarTitle("");


        // The search field and clear icon belong to MainActivity and outlive this fragment's view,
        // which is why the watcher added in init is removed in onDestroyView.
        atSearch = ((MainActivity) getActivity()).getAutoComplete();
        ivClearAc = ((MainActivity) getActivity()).getIvClearAc();

        // One queue serves the fragment; it is stopped in onDestroy.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
        // The inflated view is cached in a field, so when the fragment comes back from the back
        // stack, binding, clearing the field and map setup are skipped, while init still runs
        // every time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_maps_location_choose, null, false);
            ButterKnife.bind(this, view);
            atSearch.setText("");
            ivClearAc.setVisibility(View.GONE);


            mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // The progress layout stays visible only while the GPS provider is on;
            // fillLocationChanges hides it once a location arrives.
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                llProgress.setVisibility(View.GONE);
            }
            setUpMapIfNeeded();
        }
        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).showAutocomplete(true);

        setUpMapIfNeeded();

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // Asks the network provider for one fix, delivered to onLocationChanged.
            mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
            // getLocation falls back to default coordinates when nothing is stored, so the map is
            // centred on the saved destination or on that default.
            Location userLocation = App.getDatabaseInstance().getLocation();
            if (userLocation != null && userLocation.getLatitude() != 0.0 && userLocation.getLongitude() != 0.0) {
                fillLocationChanges(userLocation);
            }
        } else if (!mPermissionsAsked) {
            mPermissionsAsked = true;
            // Request code 1 is used for both permissions together; mPermissionsAsked stops this
            // prompt from repeating on later resumes.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        }

    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map; without one there is nothing to
            // set up, and onResume tries again.
            if (mMap == null) {
                return;
            }
        }


        // The location layer needs the location permission, which onResume asks for.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            mMap.setMyLocationEnabled(true);


        // The map fragment must be a MySupportMapFragment because the touch listener is set on it.
        mapFragment = ((MySupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map));
        mapFragment.setListener(new OnTouchMapFragmentListener() {
            @Override
            public void onTouchUp() {
                // Example: drag the map, so onTouchDown clears both flags and the camera changes
                // set isCameraChanged; on release the centre is geocoded 500 ms later, unless a
                // new touch in that time has cleared isFingerUp.
                isFingerUp = true;
                if (isCameraChanged) {


                    isCameraChanged = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFingerUp) {
                                getAddress(mMap.getCameraPosition().target.latitude,
                                        mMap.getCameraPosition().target.longitude, false);
                            }

                        }
                    }, 500);
                } else {
                    Log.d("camera change onTouchUp", mMap.getCameraPosition().target.toString());
                }
            }

            @Override
            public void onTouchDown() {
                isCameraChanged = false;
                isFingerUp = false;
            }
        });

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // A camera change with the finger already up, such as a move made by code, is
                // geocoded at once; while the finger is down it is only noted for onTouchUp.
                if (isFingerUp) {
                    getAddress(mMap.getCameraPosition().target.latitude,
                            mMap.getCameraPosition().target.longitude, false);
                } else {

                    isCameraChanged = true;
                }

            }
        });

        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {

                // Returning false keeps the map's default behaviour of moving the camera to the
                // user's location.
                return false;
            }
        });

    }


    private void init() {

        // Saves the current camera centre, not a searched coordinate, as the destination,
        // replacing the stored one.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LatLng latLng = mMap.getCameraPosition().target;
                Location loc = new Location("loc");
                loc.setLatitude(latLng.latitude);
                loc.setLongitude(latLng.longitude);
                App.getDatabaseInstance().addLocation(loc);


                MapsFragment fragment = new MapsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                ((FrameLayout) getActivity().findViewById(R.id.content_frame)).removeAllViews();
                // Clears the whole back stack and the frame's views before MapsFragment (with type
                // 1) becomes the only content.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);


                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();

            }

        });


        // The watcher is kept in a field so that onDestroyView can remove this exact instance.
        atSearch.addTextChangedListener(mSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {

                // before < count means characters were added: typing "ab" to "abc" gives before 0
                // and count 1, so a query runs; deleting a character gives before 1 and count 0,
                // so no query runs.
                if (acManualChange && before < count && s.length() > 0) {

                    getPlaces(s.toString());
                }
                acManualChange = true;

                // The clear icon follows whether the latest change inserted text, not the field's
                // total length.
                if (count > 0) {
                    ivClearAc.setVisibility(View.VISIBLE);
                } else {
                    ivClearAc.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });

        atSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {

                // Clearing the adapter and acManualChange stops the suggestion text that fills the
                // field from starting another places query.
                atSearch.setAdapter(null);
                acManualChange = false;
                Log.d("onItemSelected", position + "");
                getLocationByReference(mAdapter.getItem(position).getReference());

            }
        });
    }


    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix app-wide before centring the map on it.
        App.getInstance().setUserLocation(location);
        getAddress(location.getLatitude(), location.getLongitude(), false);


        fillLocationChanges(location);
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {

    }

    @Override
    public void onProviderEnabled(final String provider) {

    }

    @Override
    public void onProviderDisabled(final String provider) {

    }

    private void fillLocationChanges(Location location) {
        // Stops location updates first, so a later fix does not pull the camera away from where
        // the user has moved it.
        mLocationManager.removeUpdates(this);

        getAddress(location.getLatitude(), location.getLongitude(), false);
        // Zoom 13 applies only here; moveMapToDestLoc keeps the current zoom.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.getLatitude(),
                        location.getLongitude()), 13);
        llProgress.setVisibility(View.GONE);
        if (mMap != null) mMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).showAutocomplete(false);

        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        // Cancels only requests tagged with this fragment, which getPlaces sets.
        mRequestQueue.cancelAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        atSearch.removeTextChangedListener(mSearchWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) mRequestQueue.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void getAddress(final double latitude, final double longitude,
                            final boolean fromReference) {
        GetAddressFromGoogleRequest request = new GetAddressFromGoogleRequest(
                new Response.Listener<Address>() {
                    @Override
                    public void onResponse(Address address) {
                        address.setCoordinate(new Coordinate(new LatLng(latitude, longitude)));
                        // With fromReference true the address is fetched but not shown, so the
                        // field keeps the suggestion the user picked.
                        if (fromReference == false) {
                            showAddress(address);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, latitude, longitude);
        // Each lookup is for an exact coordinate, so the response is not cached.
        request.setShouldCache(false);

        mRequestQueue.add(request);
    }

    private void showAddress(Address address) {

        String stringAddress = "";

        String city = address.getCity();
        String street = address.getStreet();
        String streetNumber = address.getStreetNumber();


        // Example: city null, street "Main", number "5" gives ", Main, 5"; the check below removes
        // the first comma, leaving " Main, 5" with a leading space.
        if (city != null) {
            stringAddress += city;
        }
        if (street != null) {
            stringAddress += ", " + street;
        }
        if (streetNumber != null) {
            stringAddress += ", " + streetNumber;
        }

        if (stringAddress.startsWith(",")) {
            stringAddress = stringAddress.replaceFirst(",", "");
        }
        // The adapter is cleared and acManualChange set false so that this programmatic text shows
        // no dropdown and starts no places query.
        atSearch.setAdapter(null);
        acManualChange = false;
        atSearch.setText(stringAddress);
    }


    public void moveMapToDestLoc() {
        // Falls back to the default coordinates when no destination is stored; the move keeps the
        // current zoom.
        Location destLoc = App.getDatabaseInstance().getLocation();


        if (mMap != null) {

            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(destLoc.getLatitude(), destLoc.getLongitude())));

        }


    }


    public void getPlaces(final String input) {
        // Skips the request once the fragment is detached, since the request and adapter need the
        // activity.
        if (getActivity() != null) {
            GetPlacesRequest getPlacesRequest = new GetPlacesRequest(getActivity(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {

                            Gson gson = new Gson();
                            ArrayList<Predictions> predictions = null;
                            try {
                                predictions = gson.fromJson(response.getJSONArray("predictions")
                                                .toString(),
                                        new TypeToken<ArrayList<Predictions>>() {
                                        }.getType());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The typed input is passed with the predictions, and the dropdown is
                            // opened at once.
                            mAdapter = new AutoCompleteAdapter(getActivity(),
                                    R.layout.item_search_result, predictions,
                                    input);
                            atSearch
                                    .setAdapter(mAdapter);
                            atSearch.showDropDown();


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {

                        }
                    }, input);

            // The tag lets onPause cancel a pending places query.
            getPlacesRequest.setTag(this);

            mRequestQueue.add(getPlacesRequest);
        }
    }


    public void getLocationByReference(final String reference) {

        GetPlaceLocByReferenceRequest getPlaceLocByReferenceRequest = new GetPlaceLocByReferenceRequest(getActivity(),
                new Response.Listener<LatLng>() {
                    @Override
                    public void onResponse(LatLng response) {
                        // Moving the camera here can also fire onCameraChange, which geocodes the
                        // centre if the finger is up.
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(response));
                        getAddress(response.latitude, response.longitude, true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },
                reference);

        mRequestQueue.add(getPlaceLocByReferenceRequest);


    }


}
