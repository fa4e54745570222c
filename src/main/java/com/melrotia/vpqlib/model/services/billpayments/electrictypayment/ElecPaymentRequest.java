/*
 * Request body for an electricity bill payment: the constructor takes eleven String values,
 * topUpType is fixed by its initializer, and Gson writes every non-null field under its annotated
 * key.
 */
package com.melrotia.vpqlib.model.services.billpayments.electrictypayment;

import com.google.gson.annotations.SerializedName;

public class ElecPaymentRequest {

    /**
     * ELEC is set here and never by the constructor, so every request carries it unless the public
     * field is reassigned.
     */
    @SerializedName("topUpType")
    public String topUpType = "ELEC";

    @SerializedName("serviceProvider")
    public String serviceProvider;

    @SerializedName("amount")
    public String amount;

    @SerializedName("accountNumber")
    public String accountNumber;

    /**
     * Stored as customermobile but sent as mobileNumber.
     */
    @SerializedName("mobileNumber")
    public String customermobile;

    @SerializedName("cycleNumber")
    public String cycleNumber;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("billingUnit")
    public String billingUnit;

    @SerializedName("processingCycle")
    public String processingCycle;

    @SerializedName("billYear")
    public String billYear;

    @SerializedName("billMonth")
    public String billMonth;

    @SerializedName("subDivisionCode")
    public String subDivisionCode;

    /**
     * The first two arguments are serviceProvider and then accountNumber; a call with them swapped
     * still compiles, because all eleven parameters are String.
     */
    public ElecPaymentRequest(String serviceProvider, String accountNumber, String amount, String customermobile, String cycleNumber, String cityName, String billingUnit, String processingCycle, String billYear, String billMonth, String subDivisionCode) {
        this.accountNumber = accountNumber;
        this.serviceProvider = serviceProvider;
        this.amount = amount;
        this.customermobile = customermobile;
        this.cycleNumber = cycleNumber;
        this.cityName = cityName;
        this.billingUnit = billingUnit;
        this.processingCycle = processingCycle;
        this.billYear = billYear;
        this.billMonth = billMonth;
        this.subDivisionCode = subDivisionCode;
    }
}
