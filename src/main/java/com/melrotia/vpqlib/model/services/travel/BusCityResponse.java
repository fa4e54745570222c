package com.melrotia.vpqlib.model.services.travel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * City list reply; "details" may be absent, which leaves the list null.
 */
public class BusCityResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("details")
    public ArrayList<BusCityModel> details;
}
