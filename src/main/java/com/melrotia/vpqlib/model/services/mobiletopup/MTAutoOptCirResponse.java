package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

/**
 * Auto-detect reply. "details" carries a single object, not an array.
 */
public class MTAutoOptCirResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("details")
    public MTAutoFetchModel details;
}
