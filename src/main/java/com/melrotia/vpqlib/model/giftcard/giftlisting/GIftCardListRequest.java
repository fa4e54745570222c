/*
 * Wraps a single voucher_id, which Gson serializes under the same key.
 */
package com.melrotia.vpqlib.model.giftcard.giftlisting;

import com.google.gson.annotations.SerializedName;

public class GIftCardListRequest {

    @SerializedName("voucher_id")
    public String voucher_id;

    public GIftCardListRequest(String voucher_id) {
        this.voucher_id = voucher_id;
    }

    /**
     * Prints the id in quotes; for example, voucher_id 42 gives
     * GIftCardListRequest{voucher_id='42'}.
     */
    @Override
    public String toString() {
        return "GIftCardListRequest{" +
                "voucher_id='" + voucher_id + '\'' +
                '}';
    }
}
