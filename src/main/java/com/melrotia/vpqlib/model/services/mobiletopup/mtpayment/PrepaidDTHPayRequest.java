/*
 * Holds the four checkout strings privately, names them for Gson through SerializedName and
 * flattens them into a Parcel in one fixed order, which the Parcel constructor reads back through
 * CREATOR.
 */
package com.melrotia.vpqlib.model.services.mobiletopup.mtpayment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Checkout request handed to the host app: operator (or product) code, the number (or voucher id)
 * to credit, the top-up type ("prepaid", "dth" or "giftcard") and the amount as typed.
 */
public class PrepaidDTHPayRequest implements Parcelable {

    /**
     * Gson uses the annotation's key, not the field name, so renaming the field leaves the JSON
     * key serviceProvider unchanged, while editing the annotation changes it.
     */
    @SerializedName("serviceProvider")
    private String serviceProvider;

    @SerializedName("mobileNumber")
    private String mobileNumber;

    @SerializedName("topUpType")
    private String topUpType;

    @SerializedName("amount")
    private String amount;

    /**
     * All four parameters are Strings, so an amount passed where the number belongs still
     * compiles; keep the order provider, number, type, amount.
     */
    public PrepaidDTHPayRequest(String serviceProvider, String mobileNumber, String topUpType, String amount) {
        this.serviceProvider = serviceProvider;
        this.mobileNumber = mobileNumber;
        this.topUpType = topUpType;
        this.amount = amount;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    protected PrepaidDTHPayRequest(Parcel in) {
        serviceProvider = in.readString();
        mobileNumber = in.readString();
        topUpType = in.readString();
        amount = in.readString();
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getTopUpType() {
        return topUpType;
    }

    public String getAmount() {
        return amount;
    }

    public static final Creator<PrepaidDTHPayRequest> CREATOR = new Creator<PrepaidDTHPayRequest>() {
        @Override
        public PrepaidDTHPayRequest createFromParcel(Parcel in) {
            return new PrepaidDTHPayRequest(in);
        }

        @Override
        public PrepaidDTHPayRequest[] newArray(int size) {
            return new PrepaidDTHPayRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads; a Parcel keeps no names, so changing
        // one side alone swaps values such as mobileNumber and topUpType.
        dest.writeString(serviceProvider);
        dest.writeString(mobileNumber);
        dest.writeString(topUpType);
        dest.writeString(amount);
    }
}
