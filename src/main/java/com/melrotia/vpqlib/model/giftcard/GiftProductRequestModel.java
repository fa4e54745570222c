/*
 * Describes one gift product line for a request, with id and price as longs and brand code and
 * quantity as strings. Gson serializes it from the private fields, and it can be passed as a
 * Parcelable.
 */
package com.melrotia.vpqlib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftProductRequestModel implements Parcelable {

    /**
     * Only price has an accessor; the other fields are reached through Gson or the Parcel.
     */
    public long getPrice() {
        return price;
    }

    /**
     * Sent under the JSON key id, not product_id.
     */
    @SerializedName("id")
    private long product_id;

    @SerializedName("price")
    private long price;

    @SerializedName("brandCode")
    private String brandCode;

    @SerializedName("qty")
    private String qty;

    /**
     * Reads two longs and then two strings, the exact order writeToParcel writes them; a mismatch
     * would misread every later field.
     */
    protected GiftProductRequestModel(Parcel in) {
        product_id = in.readLong();
        price = in.readLong();
        brandCode = in.readString();
        qty = in.readString();
    }

    public static final Creator<GiftProductRequestModel> CREATOR = new Creator<GiftProductRequestModel>() {
        @Override
        public GiftProductRequestModel createFromParcel(Parcel in) {
            return new GiftProductRequestModel(in);
        }

        @Override
        public GiftProductRequestModel[] newArray(int size) {
            return new GiftProductRequestModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(product_id);
        dest.writeLong(price);
        dest.writeString(brandCode);
        dest.writeString(qty);
    }

    public GiftProductRequestModel(long product_id, long price, String brandCode, String qty) {
        this.product_id = product_id;
        this.price = price;
        this.brandCode = brandCode;
        this.qty = qty;
    }
}
