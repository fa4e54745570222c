/*
 * Gson model for a plans reply: a code, a message and a plans list that starts empty.
 */
package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The type Mt plans response.
 */
public class MTPlansResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("plans")
    public ArrayList<MTPlansModel> planArray = new ArrayList<>();
}
