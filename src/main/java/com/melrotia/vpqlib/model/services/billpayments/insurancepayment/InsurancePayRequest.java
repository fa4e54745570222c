/*
 * Request body for an insurance payment; the constructor sets every field except topUpType, which
 * its initializer fixes to INSURANCE.
 */
package com.melrotia.vpqlib.model.services.billpayments.insurancepayment;

import com.google.gson.annotations.SerializedName;

public class InsurancePayRequest {

    @SerializedName("topUpType")
    public String topUpType = "INSURANCE";

    @SerializedName("serviceProvider")
    public String serviceProvider;

    @SerializedName("policyNumber")
    public String policyNumber;

    @SerializedName("amount")
    public String amount;

    /**
     * Sent under the key mobileNumber although the field is named customermobile.
     */
    @SerializedName("mobileNumber")
    public String customermobile;

    /**
     * Kept as a String, so no date format is checked in this class.
     */
    @SerializedName("policyDate")
    public String policyDate;

    public InsurancePayRequest(String serviceProvider, String policyNumber, String amount, String customermobile, String policyDate) {
        this.serviceProvider = serviceProvider;
        this.policyNumber = policyNumber;
        this.amount = amount;
        this.customermobile = customermobile;
        this.policyDate = policyDate;
    }
}
