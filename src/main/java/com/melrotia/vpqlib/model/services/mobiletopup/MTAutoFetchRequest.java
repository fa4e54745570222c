/*
 * Request body carrying only a mobile number, sent by Gson under mobileNumber.
 */
package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

public class MTAutoFetchRequest {

    @SerializedName("mobileNumber")
    public String mobileNumber;

    public MTAutoFetchRequest(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
