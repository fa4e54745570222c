/*
 * Holds one airport entry: city code and name, airport name and code, and country. Gson fills it
 * from JSON using the SerializedName keys, and it can pass between Android components as a
 * Parcelable. Parcelling writes and reads the five strings in a fixed order, so writeToParcel and
 * the Parcel constructor must always be changed together.
 */
package com.melrotia.vpqlib.model.services.travel.flight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DomesticFlightModel implements Parcelable {
    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel. It
     * delegates to the Parcel constructor and sizes arrays for typed array reads.
     */
    public static final Creator<DomesticFlightModel> CREATOR = new Creator<DomesticFlightModel>() {
        @Override
        public DomesticFlightModel createFromParcel(Parcel in) {
            return new DomesticFlightModel(in);
        }

        @Override
        public DomesticFlightModel[] newArray(int size) {
            return new DomesticFlightModel[size];
        }
    };
    @SerializedName("cityCode")
    public String cityCode;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("airportName")
    public String airportName;
    @SerializedName("airportCode")
    public String airportCode;
    @SerializedName("country")
    public String country;

    public DomesticFlightModel(String cityCode, String cityName, String airportName, String airportCode, String country) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.airportName = airportName;
        this.airportCode = airportCode;
        this.country = country;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: cityCode, cityName, airportName,
     * airportCode, country. Because all five are strings, swapping two reads would put values into
     * the wrong fields without any error.
     */
    protected DomesticFlightModel(Parcel in) {
        cityCode = in.readString();
        cityName = in.readString();
        airportName = in.readString();
        airportCode = in.readString();
        country = in.readString();
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields survive the round trip, since Parcel's writeString and readString carry
        // null.
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(airportName);
        dest.writeString(airportCode);
        dest.writeString(country);
    }
}
