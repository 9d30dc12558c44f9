/*
 * Data carried between the server's reply and local storage, with one getter and setter per field.
 * When the reply lacks a key, mId stays 0 and the strings stay null.
 */
package quaroren.com.inbest_locator.models;

import com.google.gson.annotations.SerializedName;

/**
 * The user the server returns and Database stores. Gson fills it from the reply's keys.
 */
public class User {

    /**
     * Gson matches the JSON key in each annotation, not the field name, so renaming a field leaves
     * parsing unchanged but editing an annotation does not.
     */
    @SerializedName("id")
    int mId;
    @SerializedName("name")
    String mName;
    @SerializedName("email")
    String mEmail;
    @SerializedName("phoneNumber")
    String mPhoneNumber;
    @SerializedName("image")
    String mImageURL;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setImageURL(String imageURL) {
        this.mImageURL = imageURL;
    }
}
