/*
 * Gson fills the fields by reflection from the search response; there are no setters. The Parcel
 * constructor and writeToParcel must move the same fields in the same order, and Android rebuilds
 * the object through CREATOR. A wrong order here does not fail loudly; it shifts every later
 * value.
 */
package com.melrotia.vpqlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melrotia.vpqlib.model.bustravel.BusDroppingPointModel;

import java.util.ArrayList;

/**
 * One trip of a bus search, read by Gson from "availableTripsDTOs" and passed between the bus
 * screens as a Parcelable. Times are "HH:mm", jnrDate is "yyyy-MM-dd'T'HH:mm:ss", the free seat
 * count is text ("null" when unknown) and the fare may hold two amounts split by "/", e.g.
 * "650/800".
 */
public class BusListModel implements Parcelable {

    /**
     * If a key is missing from the JSON, its field keeps the Java default: null, 0, 0.0 or false.
     */
    @SerializedName("tripId")
    private String tripId;

    @SerializedName("engineId")
    private int engineId;

    @SerializedName("routeId")
    private String routeId;

    @SerializedName("busName")
    private String busName;

    @SerializedName("busType")
    private String busType;

    @SerializedName("busDepTime")
    private String busDepTime;

    @SerializedName("busArrivalTime")
    private String busArrivalTime;

    @SerializedName("busDuration")
    private String busDuration;

    @SerializedName("busAvailableSeat")
    private String busAvailableSeat;

    @SerializedName("busFare")
    private String busFare;

    @SerializedName("seater")
    private boolean seater;

    @SerializedName("sleeper")
    private boolean sleeper;

    @SerializedName("bpId")
    private String bpId;

    @SerializedName("dpId")
    private String dpId;

    @SerializedName("bpDpLayout")
    private boolean bpDpLayout;

    @SerializedName("busSourceName")
    private String busSourceName;

    @SerializedName("busDesName")
    private String busDesName;

    @SerializedName("jnrDate")
    private String jnrDate;

    /**
     * discount, commission and markup are doubles, and each is 0.0 when the server leaves it out.
     */
    @SerializedName("discount")
    private double discount;

    @SerializedName("commission")
    private double commission;

    @SerializedName("markup")
    private double markup;

    /**
     * The cancellation policy arrives as a string holding JSON array text; the booking screen
     * parses it with new JSONArray(String).
     */
    @SerializedName("busCancellationPolicy")
    private String busCancellationPolicy;

    /**
     * Null when the response has no boarding-point key; the same holds for dropping points.
     */
    @SerializedName("busBoardingPoints")
    private ArrayList<BusBoardingPointModel> busBoardingPointModels;

    @SerializedName("busDroppingPoints")
    private ArrayList<BusDroppingPointModel> busDroppingPointModels;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; both point lists travel as
     * typed lists of their own Parcelable models.
     */
    protected BusListModel(Parcel in) {
        tripId = in.readString();
        engineId = in.readInt();
        routeId = in.readString();
        busName = in.readString();
        busType = in.readString();
        busDepTime = in.readString();
        busArrivalTime = in.readString();
        busDuration = in.readString();
        busAvailableSeat = in.readString();
        busFare = in.readString();
        // Any byte other than 0 reads back as true.
        seater = in.readByte() != 0;
        sleeper = in.readByte() != 0;
        bpId = in.readString();
        dpId = in.readString();
        bpDpLayout = in.readByte() != 0;
        busSourceName = in.readString();
        busDesName = in.readString();
        jnrDate = in.readString();
        // The three amounts are read as doubles in the same order in which they are written.
        discount = in.readDouble();
        commission = in.readDouble();
        markup = in.readDouble();
        busCancellationPolicy = in.readString();
        // Each point is rebuilt by its model's own CREATOR, so that model's write and read orders
        // must match as well.
        busBoardingPointModels = in.createTypedArrayList(BusBoardingPointModel.CREATOR);
        busDroppingPointModels = in.createTypedArrayList(BusDroppingPointModel.CREATOR);
    }

    /**
     * Parcel finds this field by the exact name CREATOR when getParcelableExtra rebuilds a trip.
     */
    public static final Creator<BusListModel> CREATOR = new Creator<BusListModel>() {
        @Override
        public BusListModel createFromParcel(Parcel in) {
            return new BusListModel(in);
        }

        @Override
        public BusListModel[] newArray(int size) {
            return new BusListModel[size];
        }
    };

    public String getTripId() {
        return tripId;
    }

    public int getEngineId() {
        return engineId;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getBusName() {
        return busName;
    }

    public String getBusType() {
        return busType;
    }

    public String getBusDepTime() {
        return busDepTime;
    }

    public String getBusArrivalTime() {
        return busArrivalTime;
    }

    public String getBusDuration() {
        return busDuration;
    }

    public String getBusAvailableSeat() {
        return busAvailableSeat;
    }

    /**
     * For "650/800", split("/") gives two amounts; a single fare such as "650" gives one.
     */
    public String getBusFare() {
        return busFare;
    }

    public boolean isSeater() {
        return seater;
    }

    public boolean isSleeper() {
        return sleeper;
    }

    public String getBpId() {
        return bpId;
    }

    public String getDpId() {
        return dpId;
    }

    public boolean isBpDpLayout() {
        return bpDpLayout;
    }

    public String getBusSourceName() {
        return busSourceName;
    }

    public String getBusDesName() {
        return busDesName;
    }

    public String getJnrDate() {
        return jnrDate;
    }

    public double getDiscount() {
        return discount;
    }

    public double getCommission() {
        return commission;
    }

    public double getMarkup() {
        return markup;
    }

    public String getBusCancellationPolicy() {
        return busCancellationPolicy;
    }

    public ArrayList<BusBoardingPointModel> getBusBoardingPointModels() {
        return busBoardingPointModels;
    }

    public ArrayList<BusDroppingPointModel> getBusDroppingPointModels() {
        return busDroppingPointModels;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Keep this sequence in step with the Parcel constructor. Booleans go as one byte each; a null
     * point list is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tripId);
        dest.writeInt(engineId);
        dest.writeString(routeId);
        dest.writeString(busName);
        dest.writeString(busType);
        dest.writeString(busDepTime);
        dest.writeString(busArrivalTime);
        dest.writeString(busDuration);
        dest.writeString(busAvailableSeat);
        dest.writeString(busFare);
        // Each boolean is written as one byte, 1 or 0, in the same place the constructor reads it.
        dest.writeByte((byte) (seater ? 1 : 0));
        dest.writeByte((byte) (sleeper ? 1 : 0));
        dest.writeString(bpId);
        dest.writeString(dpId);
        dest.writeByte((byte) (bpDpLayout ? 1 : 0));
        dest.writeString(busSourceName);
        dest.writeString(busDesName);
        dest.writeString(jnrDate);
        dest.writeDouble(discount);
        dest.writeDouble(commission);
        dest.writeDouble(markup);
        dest.writeString(busCancellationPolicy);
        // Each element is written by its own writeToParcel.
        dest.writeTypedList(busBoardingPointModels);
        dest.writeTypedList(busDroppingPointModels);
    }
}
