package com.melrotia.vpqlib.model.services.travel.flight;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson shape of the airport list answer: a result code, a message and the airports.
 */
public class FlightCityResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("details")
    public List<DomesticFlightModel> details;
}
