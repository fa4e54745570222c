package com.melrotia.vpqlib.model.flight;

import com.melrotia.vpqlib.model.services.travel.flight.DomesticFlightModel;

import java.util.ArrayList;

/**
 * Process-wide holder for a flight list and a total amount; each setter returns a token that the
 * matching getter must present.
 */
public class ResultIPC {

    private static ResultIPC instance;
    private String totalAmount;
    private int sync = 0;
    private int sync1 = 0;
    private int totalAmountToken = 0;
    private int cityListToken = 0;

    private ArrayList<DomesticFlightModel> domesticFlightModels;

    /**
     * Synchronized so concurrent first calls all receive the one instance.
     */
    public static synchronized ResultIPC get() {
        if (instance == null) {
            instance = new ResultIPC();
        }
        return instance;
    }

    // Returns a token; the getter hands the list back only for the latest token.
    public int setCityList(ArrayList<DomesticFlightModel> domesticFlightModels) {
        this.domesticFlightModels = domesticFlightModels;
        return ++cityListToken;
    }

    public ArrayList<DomesticFlightModel> getCityList(int token) {
        if (token == cityListToken) return domesticFlightModels;
        return null;
    }

    // Returns a token; the getter hands the amount back only for the latest token.
    public int setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
        return ++totalAmountToken;
    }

    /**
     * After two setTotalAmount calls the token is 2; presenting 1 then returns null.
     */
    public String getTotalAmount(int token) {
        if (token == totalAmountToken) return totalAmount;
        return null;
    }

}
