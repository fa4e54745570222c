package com.melrotia.vpqlib.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The flight checkout handed to the host with A_INIT_FLIGHT_PAYMENT under CHECK_OUT_REQ_FLIGHT:
 * the chosen flight's booking payload, its net fare and the traveller counts. The host prices,
 * books and pays.
 */
public class FlightPaymentRequest implements Parcelable {

    public static final Creator<FlightPaymentRequest> CREATOR = new Creator<FlightPaymentRequest>() {
        @Override
        public FlightPaymentRequest createFromParcel(Parcel in) {
            return new FlightPaymentRequest(in);
        }

        @Override
        public FlightPaymentRequest[] newArray(int size) {
            return new FlightPaymentRequest[size];
        }
    };

    /**
     * The booking payload as JSON text, as the flight list built it for this flight.
     */
    @SerializedName("bookingJson")
    public String bookingJson;

    /**
     * The net fare for all travellers, kept as text, e.g. "4350.0".
     */
    @SerializedName("amount")
    public String amount;

    @SerializedName("adults")
    public int adults;

    @SerializedName("childs")
    public int childs;

    @SerializedName("infants")
    public int infants;

    public FlightPaymentRequest(String bookingJson, String amount, int adults, int childs, int infants) {
        this.bookingJson = bookingJson;
        this.amount = amount;
        this.adults = adults;
        this.childs = childs;
        this.infants = infants;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FlightPaymentRequest(Parcel in) {
        bookingJson = in.readString();
        amount = in.readString();
        adults = in.readInt();
        childs = in.readInt();
        infants = in.readInt();
    }

    public String getBookingJson() {
        return bookingJson;
    }

    public String getAmount() {
        return amount;
    }

    public int getAdults() {
        return adults;
    }

    public int getChilds() {
        return childs;
    }

    public int getInfants() {
        return infants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookingJson);
        dest.writeString(amount);
        dest.writeInt(adults);
        dest.writeInt(childs);
        dest.writeInt(infants);
    }
}
