/*
 * Gson wrapper for a plans reply; the list starts empty rather than null when the object is
 * constructed.
 */
package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MTPlansDetailsModel {

    @Expose
    @SerializedName("plans")
    public ArrayList<MTPlansModel> planArray = new ArrayList<>();
}
