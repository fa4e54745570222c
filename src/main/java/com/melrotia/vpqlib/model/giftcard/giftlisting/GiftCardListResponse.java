/*
 * Top-level listing reply: details wraps the vouchers array, while code and message are plain
 * strings.
 */
package com.melrotia.vpqlib.model.giftcard.giftlisting;

import com.google.gson.annotations.SerializedName;

public class GiftCardListResponse {

    @SerializedName("details")
    public GiftCardListDetails details;

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;
}
