/*
 * Models one gift card service category read from JSON, with id, name, logo, amount limits,
 * description and code, and can be passed between Android components as a Parcelable. A static
 * list shared by all callers is handed out through getGiftCardInstance. The Parcel constructor and
 * writeToParcel move seven values in one fixed order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.melrotia.vpqlib.model.giftcard.giftlisting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiftCardCatModel implements Parcelable {
    @SerializedName("id")
    private String id;
    /**
     * Field names differ from their JSON keys: name is serviceName, image_url is serviceLogo, the
     * price limits are minAmount and maxAmount, termsAndConditions is description, and brandCode
     * is code.
     */
    @SerializedName("serviceName")
    private String name;
    @SerializedName("serviceLogo")
    private String image_url;
    @SerializedName("minAmount")
    private Double min_custom_price;
    @SerializedName("maxAmount")
    private Double max_custom_price;
    @SerializedName("description")
    private String termsAndConditions;
    @SerializedName("code")
    private String brandCode;

    /**
     * Takes no logo, so image_url stays null until setImage_url or Gson fills it.
     */
    public GiftCardCatModel(String id, String name, Double min_custom_price, Double max_custom_price, String termsAndConditions, String brandCode) {
        this.id = id;
        this.name = name;
        this.min_custom_price = min_custom_price;
        this.max_custom_price = max_custom_price;
        this.termsAndConditions = termsAndConditions;
        this.brandCode = brandCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public Double getMin_custom_price() {
        return min_custom_price;
    }

    public void setMin_custom_price(Double min_custom_price) {
        this.min_custom_price = min_custom_price;
    }

    public Double getMax_custom_price() {
        return max_custom_price;
    }

    public void setMax_custom_price(Double max_custom_price) {
        this.max_custom_price = max_custom_price;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    private static volatile ArrayList<GiftCardCatModel> cardsUniqueI;

    /**
     * Creates the empty shared list on the first call and returns that same list object
     * afterwards, so additions made by one caller are seen by every later caller.
     */
    public static ArrayList<GiftCardCatModel> getGiftCardInstance() {
        if (cardsUniqueI == null) {
            cardsUniqueI = new ArrayList<>();
        }
        return cardsUniqueI;
    }

    /**
     * Reads the two limits with readDouble in slots four and five, matching writeToParcel.
     */
    protected GiftCardCatModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        image_url = in.readString();
        min_custom_price = in.readDouble();
        max_custom_price = in.readDouble();
        termsAndConditions = in.readString();
        brandCode = in.readString();
    }

    public static final Creator<GiftCardCatModel> CREATOR = new Creator<GiftCardCatModel>() {
        @Override
        public GiftCardCatModel createFromParcel(Parcel in) {
            return new GiftCardCatModel(in);
        }

        @Override
        public GiftCardCatModel[] newArray(int size) {
            return new GiftCardCatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeDouble unboxes min_custom_price and max_custom_price to primitive double, so both must
     * be non-null when an instance is parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image_url);
        dest.writeDouble(min_custom_price);
        dest.writeDouble(max_custom_price);
        dest.writeString(termsAndConditions);
        dest.writeString(brandCode);
    }
}
