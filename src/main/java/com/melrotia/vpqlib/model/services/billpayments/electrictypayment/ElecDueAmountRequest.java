/*
 * Request body for looking up an electricity due amount; the constructor sets all six fields, and
 * Gson writes them under keys matching their names.
 */
package com.melrotia.vpqlib.model.services.billpayments.electrictypayment;

import com.google.gson.annotations.SerializedName;

public class ElecDueAmountRequest {

    @SerializedName("serviceProvider")
    public String serviceProvider;

    @SerializedName("accountNumber")
    public String accountNumber;

    @SerializedName("billingUnit")
    public String billingUnit;

    @SerializedName("cycleNumber")
    public String cycleNumber;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("subDivisionCode")
    public String subDivisionCode;

    /**
     * The arguments start with accountNumber and then serviceProvider, unlike the field order, so
     * callers must pass them in this order or the two values are swapped.
     */
    public ElecDueAmountRequest(String accountNumber, String serviceProvider, String billingUnit, String cycleNumber, String cityName, String subDivisionCode) {
        this.accountNumber = accountNumber;
        this.serviceProvider = serviceProvider;
        this.billingUnit = billingUnit;
        this.cycleNumber = cycleNumber;
        this.cityName = cityName;
        this.subDivisionCode = subDivisionCode;
    }
}
