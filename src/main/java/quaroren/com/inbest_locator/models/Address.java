/*
 * An address record that Gson fills from JSON using the annotated key names, or that callers fill
 * through the setters. toString joins the non-empty parts into one line in a fixed order: city,
 * street, house, corpus, building, porch. Each part sits behind its Russian label, and the parts
 * are separated by ", ".
 */
package quaroren.com.inbest_locator.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * Gson maps these JSON keys, not the field names, so a field can be renamed freely, but
     * changing a key string changes what is read.
     */
    @SerializedName("Locality")
    String mCity;
    @SerializedName("Street")
    String mStreet;
    @SerializedName("House")
    String mStreetNumber;
    @SerializedName("Entarance")
    String mPorch;
    @SerializedName("Corpus")
    String mCorpus;
    @SerializedName("Building")
    String mBuilding;
    @SerializedName("Comment")
    String mComment;

    /**
     * No setter exists, so the value comes only from Gson and stays 0 otherwise.
     */
    @SerializedName("PoiId")
    int poiId;

    @SerializedName("Coordinate")
    Coordinate mCoordinate;

    /**
     * With no annotation, Gson reads and writes this field under the key "reference".
     */
    private String reference;

    public Address() {
    }

    /**
     * The remaining fields stay null, and poiId stays 0.
     */
    public Address(String mCity, String mStreet, String mStreetNumber) {
        this.mCity = mCity;
        this.mStreet = mStreet;
        this.mStreetNumber = mStreetNumber;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        this.mStreet = street;
    }

    public String getStreetNumber() {
        return mStreetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.mStreetNumber = streetNumber;
    }

    public String getPorch() {
        return mPorch;
    }

    public void setPorch(String mPorch) {
        this.mPorch = mPorch;
    }

    public String getCorpus() {
        return mCorpus;
    }

    public void setCorpus(String mCorpus) {
        this.mCorpus = mCorpus;
    }

    public String getBuilding() {
        return mBuilding;
    }

    public void setBuilding(String mBuilding) {
        this.mBuilding = mBuilding;
    }

    public Coordinate getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.mCoordinate = coordinate;
    }

    /**
     * Replaces any earlier coordinate with a new Coordinate built from the LatLng.
     */
    public void setCoordinate(LatLng latLng) {
        this.mCoordinate = new Coordinate(latLng);
    }

    public int getPoiId() {
        return poiId;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    @Override
    public String toString() {
        // Null and empty parts are both skipped, so an all-empty address gives "". For example,
        // city "A", no street and house "5" give "город A, дом 5".
        String addressStr = "";
        if( mCity != null && !mCity.equals("") ) {
            addressStr += "город " + mCity;
        }
        if( mStreet != null && !mStreet.equals("") ) {
            // A separator is added only when text already precedes. If that text ends with ", ",
            // as when a field value itself ends that way, no separator is added.
            if( addressStr.length() > 0 && !addressStr.endsWith(", " )) {
                addressStr += ", ";
            }
            addressStr += "улица " + mStreet;
        }
        if( mStreetNumber != null && !mStreetNumber.equals("") ) {
            if( addressStr.length() > 0 && !addressStr.endsWith(", ") ) {
                addressStr += ", ";
            }
            addressStr += "дом " + mStreetNumber;
        }
        if( mCorpus != null && !mCorpus.equals("") ) {
            if( addressStr.length() > 0 && !addressStr.endsWith(", ") ) {
                addressStr += ", ";
            }
            addressStr += "корпус " + mCorpus;
        }
        if( mBuilding != null && !mBuilding.equals("") ) {
            if( addressStr.length() > 0 && !addressStr.endsWith(", ") ) {
                addressStr += ", ";
            }
            addressStr += "строение " + mBuilding;
        }
        if( mPorch != null && !mPorch.equals("") ) {
            if( addressStr.length() > 0 && !addressStr.endsWith(", ") ) {
                addressStr += ", ";
            }
            addressStr += "подъезд " + mPorch;
        }
        return addressStr;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }


}
