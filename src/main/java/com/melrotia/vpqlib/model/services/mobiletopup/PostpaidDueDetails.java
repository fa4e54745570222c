package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

/**
 * The type Postpaid due details.
 */
public class PostpaidDueDetails {

    /**
     * The due amount arrives as a string, so parse it before any arithmetic.
     */
    @SerializedName("dueAmount")
    public String dueAmount;
}
