package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Operators and circles in one reply. Both lists start empty, so a reply without "operators" or
 * "circles" still yields a non-null list.
 */
public class MTOpCrResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("operators")
    public ArrayList<MTOperatorModel> opArray = new ArrayList<>();

    @SerializedName("circles")
    public ArrayList<MTCircleModel> circleArray = new ArrayList<>();
}
