/*
 * Holds a gift card buyer's billing contact and address as public string fields, which Gson writes
 * under the JSON keys in the SerializedName annotations and which Android can pass between
 * components as a Parcelable. The Parcel constructor and writeToParcel move the same ten strings
 * in the same order, and CREATOR rebuilds an instance from a parcel through that constructor.
 */
package com.melrotia.vpqlib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftBillingRequestModel implements Parcelable {

    @SerializedName("firstName")
    public String firstname;
    @SerializedName("email")
    public String email;
    @SerializedName("telephone")
    public String telephone;
    @SerializedName("lastName")
    public String lastname;
    /**
     * Several Java names differ from their JSON keys: line_1 goes out as address1, line_2 as
     * address2, city as cityName and country_id as countryCode. Renaming a field leaves the JSON
     * unchanged, but editing an annotation changes the wire format.
     */
    @SerializedName("address1")
    public String line_1;
    @SerializedName("address2")
    public String line_2;
    @SerializedName("cityName")
    public String city;
    @SerializedName("region")
    public String region;
    @SerializedName("countryCode")
    public String country_id;
    @SerializedName("postCode")
    public String postcode;

    public GiftBillingRequestModel(String firstname, String email, String telephone, String lastname, String line_1, String line_2, String city, String region, String country_id, String postcode) {
        this.firstname = firstname;
        this.email = email;
        this.telephone = telephone;
        this.lastname = lastname;
        this.line_1 = line_1;
        this.line_2 = line_2;
        this.city = city;
        this.region = region;
        this.country_id = country_id;
        this.postcode = postcode;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel strings carry no
     * names, so swapping two lines here would put, say, the email into telephone.
     */
    protected GiftBillingRequestModel(Parcel in) {
        firstname = in.readString();
        email = in.readString();
        telephone = in.readString();
        lastname = in.readString();
        line_1 = in.readString();
        line_2 = in.readString();
        city = in.readString();
        region = in.readString();
        country_id = in.readString();
        postcode = in.readString();
    }

    public static final Creator<GiftBillingRequestModel> CREATOR = new Creator<GiftBillingRequestModel>() {
        @Override
        public GiftBillingRequestModel createFromParcel(Parcel in) {
            return new GiftBillingRequestModel(in);
        }

        @Override
        public GiftBillingRequestModel[] newArray(int size) {
            return new GiftBillingRequestModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstname);
        dest.writeString(email);
        dest.writeString(telephone);
        dest.writeString(lastname);
        dest.writeString(line_1);
        dest.writeString(line_2);
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(country_id);
        dest.writeString(postcode);
    }
}
