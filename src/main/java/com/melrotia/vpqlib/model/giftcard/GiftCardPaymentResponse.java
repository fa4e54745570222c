package com.melrotia.vpqlib.model.giftcard;

import com.google.gson.annotations.SerializedName;

public class GiftCardPaymentResponse {
    /**
     * The JSON "success" boolean is stored in the field named code.
     */
    @SerializedName("success")
    public boolean code;

    @SerializedName("andhraBankRefNo")
    public String andhraBankRefNo;

    @SerializedName("giftCardResponse")
    public GiftCardDetailResponse giftCardResponse;

    public GiftCardPaymentResponse(boolean code, GiftCardDetailResponse giftCardResponse) {
        this.code = code;
        this.giftCardResponse = giftCardResponse;
    }
}
