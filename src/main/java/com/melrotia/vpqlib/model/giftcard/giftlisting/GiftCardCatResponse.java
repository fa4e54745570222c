package com.melrotia.vpqlib.model.giftcard.giftlisting;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Category listing reply; the categories arrive in the "details" array.
 */
public class GiftCardCatResponse {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("details")
    public ArrayList<GiftCardCatModel> giftArray = new ArrayList<>();
}
