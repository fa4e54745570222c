/*
 * Request body for a landline bill payment; the constructor fills the six caller values, and
 * topUpType keeps its lowercase landline default.
 */
package com.melrotia.vpqlib.model.services.billpayments.landlinepayments;

import com.google.gson.annotations.SerializedName;

public class LandLinePaymentRequest {

    @SerializedName("topUpType")
    public String topUpType = "landline";

    @SerializedName("serviceProvider")
    public String serviceProvider;

    @SerializedName("amount")
    public String amount;

    /**
     * stdCode and landlineNumber stay separate fields with separate JSON keys; nothing in this
     * class joins them.
     */
    @SerializedName("stdCode")
    public String stdCode;

    @SerializedName("landlineNumber")
    public String landlineNumber;

    /**
     * The field name differs from the JSON key mobileNumber that Gson writes.
     */
    @SerializedName("mobileNumber")
    public String customermobile;

    @SerializedName("accountNumber")
    public String accountNumber;

    public LandLinePaymentRequest(String serviceProvider, String stdCode, String landlineNumber, String amount, String customermobile,String accountNumber) {
        this.serviceProvider = serviceProvider;
        this.stdCode = stdCode;
        this.landlineNumber = landlineNumber;
        this.amount = amount;
        this.customermobile = customermobile;
        this.accountNumber = accountNumber;
    }
}
