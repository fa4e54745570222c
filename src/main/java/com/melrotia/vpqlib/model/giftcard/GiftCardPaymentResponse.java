/*
 * Parsed payment result holding a success flag, a bank reference and a nested
 * GiftCardDetailResponse. The constructor sets only success and giftCardResponse and leaves
 * andhraBankRefNo null.
 */
package com.melrotia.vpqlib.model.giftcard;

import com.google.gson.annotations.SerializedName;

public class GiftCardPaymentResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("andhraBankRefNo")
    public String andhraBankRefNo;

    @SerializedName("giftCardResponse")
    public GiftCardDetailResponse giftCardResponse;

    public GiftCardPaymentResponse(boolean success, GiftCardDetailResponse giftCardResponse) {
        this.success = success;
        this.giftCardResponse = giftCardResponse;
    }
}
