/*
 * JSON body for the bus search POST. ApiInterface.doBusList sends it with an explicit JSON
 * content-type header, and the source id, destination id and date all travel as strings.
 */
package com.melrotia.vpqlib.model.services.travel;

import com.google.gson.annotations.SerializedName;

public class BusListRequest {
    @SerializedName("sourceId")
    public String sourceId;
    @SerializedName("destinationId")
    public String destinationId;
    @SerializedName("date")
    public String date;

    public BusListRequest(String sourceId, String destinationId, String date) {
        this.sourceId = sourceId;
        this.destinationId = destinationId;
        this.date = date;
    }
}
