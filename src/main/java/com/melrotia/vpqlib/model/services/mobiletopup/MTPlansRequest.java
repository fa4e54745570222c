/*
 * Request body naming a circle code and a service provider for a plans lookup.
 */
package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

public class MTPlansRequest {

    @SerializedName("circleCode")
    public String circleCode;

    @SerializedName("serviceProvider")
    public String serviceProvider;

    public MTPlansRequest(String circleCode, String serviceProvider) {
        this.circleCode = circleCode;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public String toString() {
        // For example, new MTPlansRequest("AB", "XY") prints MTPlansRequest{circleCode='AB',
        // serviceProvider='XY'}, and a null field prints as 'null'.
        return "MTPlansRequest{" +
                "circleCode='" + circleCode + '\'' +
                ", serviceProvider='" + serviceProvider + '\'' +
                '}';
    }
}
