/*
 * Request body whose only field, topUpType, is sent under the same JSON key.
 */
package com.melrotia.vpqlib.model.services.billpayments;

import com.google.gson.annotations.SerializedName;

public class OpertorRequest {
    @SerializedName("topUpType")
    public String topUpType;
    public OpertorRequest(String topUpType) {
        this.topUpType = topUpType;
    }
}
