/*
 * Request body for a broadband bill payment, filled by its constructor and written to JSON by Gson
 * under the annotated keys.
 */
package com.melrotia.vpqlib.model.services.billpayments;

import com.google.gson.annotations.SerializedName;

public class BBPaymentRequest {

    /**
     * Set by the initializer, not the constructor, so every request carries BROADBAND unless this
     * public field is reassigned.
     */
    @SerializedName("topUpType")
    public String topUpType = "BROADBAND";

    @SerializedName("serviceProvider")
    public String serviceProvider;

    @SerializedName("dthNo")
    public String dthNo;

    @SerializedName("amount")
    public String amount;

    @SerializedName("accountNumber")
    public String accountNumber;

    /**
     * The Java name differs from the JSON key, so this value is sent as mobileNumber.
     */
    @SerializedName("mobileNumber")
    public String customermobile;

    public BBPaymentRequest(String serviceProvider, String dthNo, String amount, String customermobile,String accountNumber) {
        this.serviceProvider = serviceProvider;
        this.dthNo = dthNo;
        this.amount = amount;
        this.accountNumber = accountNumber;
        this.customermobile = customermobile;
    }
}
