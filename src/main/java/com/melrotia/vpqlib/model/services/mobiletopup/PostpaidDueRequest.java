/*
 * Request body for a postpaid due lookup; the constructor sets the account number and service
 * provider, sent under keys of the same names.
 */
package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

/**
 * The type Postpaid due request.
 */
public class PostpaidDueRequest {

    @SerializedName("accountNumber")
    public String accountNumber;

    @SerializedName("serviceProvider")
    public String serviceProvider;

    public PostpaidDueRequest(String accountNumber, String serviceProvider) {

        this.accountNumber = accountNumber;
        this.serviceProvider = serviceProvider;

    }
}
