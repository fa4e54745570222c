/*
 * JSON body for the status check POST, naming the transaction by its transaction id and bank
 * reference number, as found in a payment reply.
 */
package com.melrotia.vpqlib.model.status;

import com.google.gson.annotations.SerializedName;

public class StatusRequest {
    @SerializedName("transactionId")
    public String transactionId;
    @SerializedName("andhraBankRefNo")
    public String andhraBankRefNo;

    public StatusRequest(String transactionId, String andhraBankRefNo) {
        this.transactionId = transactionId;
        this.andhraBankRefNo = andhraBankRefNo;
    }
}
