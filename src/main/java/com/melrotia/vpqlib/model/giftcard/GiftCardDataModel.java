/*
 * Carries only the transactionRefNo taken from the same-named JSON key.
 */
package com.melrotia.vpqlib.model.giftcard;

import com.google.gson.annotations.SerializedName;

public class GiftCardDataModel {

    @SerializedName("transactionRefNo")
    public String transactionRefNo;
}
