/*
 * Gson target for a gift card result: a success flag, a numeric code, a transaction reference, a
 * message and an error_code kept as a string.
 */
package com.melrotia.vpqlib.model.giftcard;

import com.google.gson.annotations.SerializedName;

public class GiftCardDetailResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("code")
    public int code;

    @SerializedName("transactionRefNo")
    public String transactionRefNo;

    @SerializedName("message")
    public String message;

    @SerializedName("error_code")
    public String error_code;

}
