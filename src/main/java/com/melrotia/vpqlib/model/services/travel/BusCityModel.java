/*
 * Holds one bus city, with id and name kept as strings from JSON, plus a static list of cities
 * that ApiRequest.getCityList replaces after each successful load.
 */
package com.melrotia.vpqlib.model.services.travel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusCityModel {
    /**
     * Shared by all callers. Volatile makes a list set on one thread visible to readers on other
     * threads. It stays null until the setter first runs.
     */
    private static volatile ArrayList<BusCityModel> busCityUniqueI;
    @SerializedName("cityId")
    public String cityId;
    @SerializedName("cityName")
    public String cityName;

    public BusCityModel(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public static ArrayList<BusCityModel> getBusCityUniqueI() {
        return busCityUniqueI;
    }

    public static void setBusCityUniqueI(ArrayList<BusCityModel> busArrayList) {
        // A null argument is stored as an empty list, so readers never see null after any set
        // call.
        BusCityModel.busCityUniqueI = busArrayList == null ? new ArrayList<>() : busArrayList;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
