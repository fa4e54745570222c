/*
 * Gson-mapped reply to a prepaid or DTH payment POST, returned by ApiInterface.doPrepaidPayment
 * and doDTHPayment.
 */
package com.melrotia.vpqlib.model.services.mobiletopup.mtpayment;

import com.google.gson.annotations.SerializedName;

public class MTPrePaymentResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("referenceNo")
    public String referenceNo;
    @SerializedName("andhraBankRefNo")
    public String andhraBankRefNo;
    @SerializedName("transactionId")
    public String transactionId;

    /**
     * Lets code build a reply holding only a code and message; the reference and transaction
     * fields stay null.
     */
    public MTPrePaymentResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
