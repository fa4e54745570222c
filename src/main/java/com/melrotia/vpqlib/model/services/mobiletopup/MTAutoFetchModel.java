/*
 * Gson fills the four private fields from the reply keys named in SerializedName; there are no
 * setters, so other code can only read them through the getters.
 */
package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

/**
 * Operator and circle the server detected for a mobile number.
 */
public class MTAutoFetchModel {

    @SerializedName("serviceCode")
    private String serviceCode;

    @SerializedName("serviceName")
    private String serviceName;

    @SerializedName("circleCode")
    private String circleCode;

    @SerializedName("circleName")
    private String circleName;

    /**
     * Gson can build the object through this empty constructor; any key missing from the reply
     * leaves its field null.
     */
    public MTAutoFetchModel() {

    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCircleCode() {
        return circleCode;
    }

    public String getCircleName() {
        return circleName;
    }
}
