package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A telecom circle (area) with the code sent in plan and payment requests.
 */
public class MTCircleModel {

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    /**
     * One shared circle list, created on first use; getInstance always returns that same list.
     */
    private static volatile ArrayList<MTCircleModel> circleUniqueI;

    public MTCircleModel() {

    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public static ArrayList<MTCircleModel> getInstance() {
        if (circleUniqueI == null) {
            circleUniqueI = new ArrayList<>();
        }
        return circleUniqueI;
    }
}
