/*
 * Carries a gift card payment's top-up type, bank reference, service provider, quantity and price,
 * all as strings, for JSON under the annotated keys and for passing as a Parcelable. The Parcel
 * constructor reads the five fields in the order writeToParcel writes them, and CREATOR builds
 * instances through that constructor. The getters and setters give plain access to the same public
 * fields.
 */
package com.melrotia.vpqlib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class
GiftCardPaymentRequest implements Parcelable {

    /**
     * Both constructors assign topUpType from their input and so replace the "giftcard"
     * initializer; a null argument stores null rather than this default.
     */
    @SerializedName("topUpType")
    public String topUpType = "giftcard";

    @SerializedName("unionBankRefNo")
    public String unionBankRefNo;

    @SerializedName("serviceProvider")
    public String serviceProvider;

    @SerializedName("quantity")
    public String quantity;

    @SerializedName("price")
    public String price;

    /**
     * Must read topUpType, unionBankRefNo, serviceProvider, quantity and price in that order to
     * match writeToParcel. Quantity and price stay strings, so no number parsing happens here.
     */
    protected GiftCardPaymentRequest(Parcel in) {
        topUpType = in.readString();
        unionBankRefNo = in.readString();
        serviceProvider = in.readString();
        quantity = in.readString();
        price = in.readString();
    }

    public GiftCardPaymentRequest(String topUpType, String unionBankRefNo, String serviceProvider, String quantity, String price) {
        this.topUpType = topUpType;
        this.unionBankRefNo = unionBankRefNo;
        this.serviceProvider = serviceProvider;
        this.quantity = quantity;
        this.price = price;

    }

    public String getTopUpType() {
        return topUpType;
    }

    public void setTopUpType(String topUpType) {
        this.topUpType = topUpType;
    }

    public String getUnionBankRefNo() {
        return unionBankRefNo;
    }

    public void setUnionBankRefNo(String unionBankRefNo) {
        this.unionBankRefNo = unionBankRefNo;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public static final Creator<GiftCardPaymentRequest> CREATOR = new Creator<GiftCardPaymentRequest>() {
        @Override
        public GiftCardPaymentRequest createFromParcel(Parcel in) {
            return new GiftCardPaymentRequest(in);
        }

        @Override
        public GiftCardPaymentRequest[] newArray(int size) {
            return new GiftCardPaymentRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the sequence the Parcel constructor reads them, so a new field has to
     * go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topUpType);
        dest.writeString(unionBankRefNo);
        dest.writeString(serviceProvider);
        dest.writeString(quantity);
        dest.writeString(price);
    }
}
