package com.melrotia.vpqlib.model.flight;

/**
 * The fetched airport list kept as the JSON array's text, so the flight form can rebuild it
 * without asking the server again.
 */
public class FlightSaveModel {

    private String cityname;

    public FlightSaveModel(String cityname) {
        this.cityname = cityname;
    }

    public String getCityname() {
        return cityname;
    }
}
