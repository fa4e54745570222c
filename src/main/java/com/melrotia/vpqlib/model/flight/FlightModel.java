/*
 * Carries one flight leg as twenty strings and one int, set either by the public constructor or
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor walk the same twenty-one fields
 * in the same order. CREATOR is what Parcel.createTypedArrayList uses to rebuild a list of legs,
 * and the getters expose the values a screen shows.
 */
package com.melrotia.vpqlib.model.flight;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One leg of a flight result. The one-way search builds one per leg of a segment's first bond and
 * keeps the leg and passenger-fare JSON beside the shown values. Parcelable, because the legs
 * travel inside a FlightListModel to the fare screen.
 */
public class FlightModel implements Parcelable {

    /**
     * Android finds this static field by the name CREATOR;
     * Parcel.createTypedArrayList(FlightModel.CREATOR) calls createFromParcel once per leg, and
     * newArray serves reads into a typed array.
     */
    public static final Creator<FlightModel> CREATOR = new Creator<FlightModel>() {
        @Override
        public FlightModel createFromParcel(Parcel in) {
            return new FlightModel(in);
        }

        @Override
        public FlightModel[] newArray(int size) {
            return new FlightModel[size];
        }
    };

    private String depAirportCode;
    private String depTime;
    private String arrivalAirportCode;
    private String arrivalTime;
    private String flightDuration;
    /**
     * The carrier code, e.g. "6E"; flightCode holds the same code and picks the logo.
     */
    private String flightName;
    private String flightNo;
    private String flightCode;
    private String flightImage;
    private String flightRule;
    private String flightArrivalTimeZone;
    private String flightDepartureTimeZone;
    private String flightArrivalAirportName;
    private String flightDepartureAirportName;
    /**
     * The one-way search always passes 1.
     */
    private int flightCount;
    /**
     * The airline's name, e.g. "Indigo".
     */
    private String fligtType;
    /**
     * The leg as the server sent it (trimmed) and the first passenger fare of its segment, both
     * as JSON text.
     */
    private String flightJson;
    private String flightFareJson;
    private String baggageUnit;
    private String baggageWeght;
    /**
     * The bond's journey time, the same for every leg of a segment.
     */
    private String journeyTime;

    /**
     * Twenty of the twenty-one parameters are Strings, the int flightCount being the fifteenth, so
     * swapping two string arguments compiles unnoticed; callers must pass values in exactly this
     * order.
     */
    public FlightModel(String depAirportCode, String depTime, String arrivalAirportCode, String arrivalTime,
                       String flightDuration, String flightName, String flightNo, String flightCode,
                       String flightImage, String flightRule, String flightArrivalTimeZone,
                       String flightDepartureTimeZone, String flightArrivalAirportName,
                       String flightDepartureAirportName, int flightCount, String fligtType,
                       String flightJson, String flightFareJson, String baggageUnit, String baggageWeght,
                       String journeyTime) {
        this.depAirportCode = depAirportCode;
        this.depTime = depTime;
        this.arrivalAirportCode = arrivalAirportCode;
        this.arrivalTime = arrivalTime;
        this.flightDuration = flightDuration;
        this.flightName = flightName;
        this.flightNo = flightNo;
        this.flightCode = flightCode;
        this.flightImage = flightImage;
        this.flightRule = flightRule;
        this.flightArrivalTimeZone = flightArrivalTimeZone;
        this.flightDepartureTimeZone = flightDepartureTimeZone;
        this.flightArrivalAirportName = flightArrivalAirportName;
        this.flightDepartureAirportName = flightDepartureAirportName;
        this.flightCount = flightCount;
        this.fligtType = fligtType;
        this.flightJson = flightJson;
        this.flightFareJson = flightFareJson;
        this.baggageUnit = baggageUnit;
        this.baggageWeght = baggageWeght;
        this.journeyTime = journeyTime;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FlightModel(Parcel in) {
        // A Parcel stores values by position with no field names, so these reads must mirror
        // writeToParcel exactly; if the first two reads were swapped, depAirportCode would get the
        // departure time and depTime the airport code.
        depAirportCode = in.readString();
        depTime = in.readString();
        arrivalAirportCode = in.readString();
        arrivalTime = in.readString();
        flightDuration = in.readString();
        flightName = in.readString();
        flightNo = in.readString();
        flightCode = in.readString();
        flightImage = in.readString();
        flightRule = in.readString();
        flightArrivalTimeZone = in.readString();
        flightDepartureTimeZone = in.readString();
        flightArrivalAirportName = in.readString();
        flightDepartureAirportName = in.readString();
        // The single readInt, matching the writeInt at the same position in writeToParcel; reading
        // this slot with readString instead would corrupt every field after it.
        flightCount = in.readInt();
        fligtType = in.readString();
        flightJson = in.readString();
        flightFareJson = in.readString();
        baggageUnit = in.readString();
        baggageWeght = in.readString();
        journeyTime = in.readString();
    }

    public String getDepAirportCode() {
        return depAirportCode;
    }

    public String getDepTime() {
        return depTime;
    }

    public String getArrivalAirportCode() {
        return arrivalAirportCode;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getFlightDuration() {
        return flightDuration;
    }

    public String getFlightName() {
        return flightName;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public String getFlightCode() {
        return flightCode;
    }

    public String getFlightRule() {
        return flightRule;
    }

    public String getFlightArrivalTimeZone() {
        return flightArrivalTimeZone;
    }

    public String getFlightDepartureTimeZone() {
        return flightDepartureTimeZone;
    }

    public String getFlightArrivalAirportName() {
        return flightArrivalAirportName;
    }

    public String getFligtType() {
        return fligtType;
    }

    public String getBaggageUnit() {
        return baggageUnit;
    }

    public String getBaggageWeght() {
        return baggageWeght;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the fields are only strings and an int, none of them a file
        // descriptor, which is the case this value would have to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not needed for plain strings and an int. writeString accepts null
        // and readString gives null back, so an absent value such as a missing time zone survives
        // the trip.
        dest.writeString(depAirportCode);
        dest.writeString(depTime);
        dest.writeString(arrivalAirportCode);
        dest.writeString(arrivalTime);
        dest.writeString(flightDuration);
        dest.writeString(flightName);
        dest.writeString(flightNo);
        dest.writeString(flightCode);
        dest.writeString(flightImage);
        dest.writeString(flightRule);
        dest.writeString(flightArrivalTimeZone);
        dest.writeString(flightDepartureTimeZone);
        dest.writeString(flightArrivalAirportName);
        dest.writeString(flightDepartureAirportName);
        dest.writeInt(flightCount);
        dest.writeString(fligtType);
        dest.writeString(flightJson);
        dest.writeString(flightFareJson);
        dest.writeString(baggageUnit);
        dest.writeString(baggageWeght);
        // journeyTime is written last and read last; a new field must be added at the same place
        // in both methods to keep the two orders equal.
        dest.writeString(journeyTime);
    }
}
