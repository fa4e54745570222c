/*
 * Request body for a gas bill payment; topUpType has no default and comes from the last
 * constructor argument, so a null argument leaves it out of Gson's default output.
 */
package com.melrotia.vpqlib.model.services.billpayments.gaspayments;

import com.google.gson.annotations.SerializedName;

public class GasPaymentRequest {

    @SerializedName("topUpType")
    public String topUpType;

    @SerializedName("serviceProvider")
    public String serviceProvider;

    @SerializedName("amount")
    public String amount;

    @SerializedName("accountNumber")
    public String accountNumber;

    /**
     * The mobile number is sent under senderMobileNo here, not mobileNumber.
     */
    @SerializedName("senderMobileNo")
    public String senderMobileNo;

    @SerializedName("billGroupNumber")
    public String billGroupNumber;

    public GasPaymentRequest(String serviceProvider, String accountNumber, String amount, String senderMobileNo, String billGroupNumber, String topUpType) {
        this.serviceProvider = serviceProvider;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.topUpType = topUpType;
        this.senderMobileNo = senderMobileNo;
        this.billGroupNumber = billGroupNumber;
    }
}
