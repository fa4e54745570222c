package com.melrotia.vpqlib.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One flight result row: its legs, its fares and the JSON the booking needs. Parcelable, because
 * the row goes to the fare screen as the "FlightArray" extra; both leg lists are parcelled.
 */
public class FlightListModel implements Parcelable {

    public static final Creator<FlightListModel> CREATOR = new Creator<FlightListModel>() {
        @Override
        public FlightListModel createFromParcel(Parcel in) {
            return new FlightListModel(in);
        }

        @Override
        public FlightListModel[] newArray(int size) {
            return new FlightListModel[size];
        }
    };

    /**
     * The first passenger fare's basic fare and the fare's total tax.
     */
    private double flightBasicFare;
    private double flightTax;
    /**
     * Three further amounts; the one-way search passes 0.0 for each.
     */
    private double flightAmountOne;
    private double flightAmountTwo;
    private double flightAmountThree;
    /**
     * The fare's total for all travellers, shown and sorted; the one-way search passes the same
     * value twice.
     */
    private double flightNetFare;
    private double flightTotalFare;
    private String flightExtra;
    private ArrayList<FlightModel> flightListArray;
    /**
     * The segment as the server sent it, legs untrimmed; the airline filter searches this text.
     */
    private String flightJsonString;
    /**
     * The booking payload built for this segment: trimmed bond, renamed fares, the segment's flags
     * and the search values.
     */
    private String flightBookingJson;
    /**
     * Return legs; empty for a one-way result.
     */
    private ArrayList<FlightModel> flightListArrayReturn;
    /**
     * "true" or "false" as text.
     */
    private String refund;
    /**
     * The first leg's departure time, "HH:mm".
     */
    private String depature;
    /**
     * The bond's journey time, e.g. "2h 35m".
     */
    private String duration;

    public FlightListModel(double flightBasicFare, double flightTax, double flightAmountOne,
                           double flightAmountTwo, double flightAmountThree, double flightNetFare,
                           double flightTotalFare, String flightExtra, ArrayList<FlightModel> flightListArray,
                           String flightJsonString, String flightBookingJson,
                           ArrayList<FlightModel> flightListArrayReturn, String refund, String depature,
                           String duration) {
        this.flightBasicFare = flightBasicFare;
        this.flightTax = flightTax;
        this.flightAmountOne = flightAmountOne;
        this.flightAmountTwo = flightAmountTwo;
        this.flightAmountThree = flightAmountThree;
        this.flightNetFare = flightNetFare;
        this.flightTotalFare = flightTotalFare;
        this.flightExtra = flightExtra;
        this.flightListArray = flightListArray;
        this.flightJsonString = flightJsonString;
        this.flightBookingJson = flightBookingJson;
        this.flightListArrayReturn = flightListArrayReturn;
        this.refund = refund;
        this.depature = depature;
        this.duration = duration;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FlightListModel(Parcel in) {
        flightBasicFare = in.readDouble();
        flightTax = in.readDouble();
        flightAmountOne = in.readDouble();
        flightAmountTwo = in.readDouble();
        flightAmountThree = in.readDouble();
        flightNetFare = in.readDouble();
        flightTotalFare = in.readDouble();
        flightExtra = in.readString();
        flightListArray = in.createTypedArrayList(FlightModel.CREATOR);
        flightJsonString = in.readString();
        flightBookingJson = in.readString();
        flightListArrayReturn = in.createTypedArrayList(FlightModel.CREATOR);
        refund = in.readString();
        depature = in.readString();
        duration = in.readString();
    }

    public double getFlightBasicFare() {
        return flightBasicFare;
    }

    public double getFlightTax() {
        return flightTax;
    }

    public double getFlightNetFare() {
        return flightNetFare;
    }

    public List<FlightModel> getFlightListArray() {
        return flightListArray;
    }

    public String getFlightJsonString() {
        return flightJsonString;
    }

    public String getFlightBookingJson() {
        return flightBookingJson;
    }

    public String getRefund() {
        return refund;
    }

    public String getDepature() {
        return depature;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(flightBasicFare);
        dest.writeDouble(flightTax);
        dest.writeDouble(flightAmountOne);
        dest.writeDouble(flightAmountTwo);
        dest.writeDouble(flightAmountThree);
        dest.writeDouble(flightNetFare);
        dest.writeDouble(flightTotalFare);
        dest.writeString(flightExtra);
        dest.writeTypedList(flightListArray);
        dest.writeString(flightJsonString);
        dest.writeString(flightBookingJson);
        dest.writeTypedList(flightListArrayReturn);
        dest.writeString(refund);
        dest.writeString(depature);
        dest.writeString(duration);
    }
}
