/*
 * Request body for a water bill payment; the constructor fills every field except topUpType, and
 * Gson writes them under the annotated keys.
 */
package com.melrotia.vpqlib.model.services.billpayments;

import com.google.gson.annotations.SerializedName;

public class WaterPaymentRequest {

    /**
     * Set by the initializer to lowercase water, so every instance carries it unless this public
     * field is changed.
     */
    @SerializedName("topUpType")
    public String topUpType = "water";

    @SerializedName("serviceProvider")
    public String serviceProvider;


    @SerializedName("amount")
    public String amount;

    @SerializedName("customerId")
    public String customerId;

    @SerializedName("consumerNumber")
    public String consumerNumber;

    @SerializedName("mobileNumber")
    public String mobileNumber;

    public WaterPaymentRequest(String serviceProvider, String amount, String customerId, String consumerNumber, String mobileNumber) {
        this.serviceProvider = serviceProvider;
        this.amount = amount;
        this.customerId = customerId;
        this.consumerNumber = consumerNumber;
        this.mobileNumber = mobileNumber;
    }
}
