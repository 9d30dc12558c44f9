package quaroren.com.inbest_locator.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point of an Address. It keeps plain numbers rather than the LatLng, so that the Serializable
 * Address can be serialized with it.
 */
public class Coordinate implements Serializable {

    @SerializedName("Latitude")
    double mLatitude;
    @SerializedName("Longitude")
    double mLongitude;

    public Coordinate(LatLng latLng) {
        this.mLatitude = latLng.latitude;
        this.mLongitude = latLng.longitude;
    }
}
