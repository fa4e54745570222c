/*
 * Holds the vouchers array of a list response; giftArray starts as an empty list, not null.
 */
package com.melrotia.vpqlib.model.giftcard.giftlisting;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GiftCardListDetails {

    @SerializedName("vouchers")
    public ArrayList<GiftCardListModel> giftArray = new ArrayList<>();
}
