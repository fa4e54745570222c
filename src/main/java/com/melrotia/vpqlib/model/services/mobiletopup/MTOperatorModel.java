/*
 * Describes one operator or service provider by name, code, logo and amount limits, filled by Gson
 * from the annotated keys. Static lists, one per service kind such as prepaid, postpaid, DTH,
 * landline, gas, electricity, insurance, broadband and water, act as shared caches: each getter
 * creates its empty list on the first call and afterwards returns that same object, so items one
 * caller adds are seen by every later caller. Gson skips static fields by default, so these lists
 * never appear in JSON.
 */
package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MTOperatorModel {

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    /**
     * The Java field image is filled from the JSON key serviceLogo.
     */
    @SerializedName("serviceLogo")
    private String image;

    /**
     * A boxed Double, so a missing key leaves it null rather than 0, and unboxing a null value
     * throws NullPointerException.
     */
    @SerializedName("maxAmount")
    private Double maxAmount;

    @SerializedName("minAmount")
    private Double minAmount;

    /**
     * Each list stays null until its getter first runs; only bbUniqueI has a setter, and the
     * others are assigned only inside their getters.
     */
    private static volatile ArrayList<MTOperatorModel> prepaidUniqueI;
    private static volatile ArrayList<MTOperatorModel> postUniqueI;
    private static volatile ArrayList<MTOperatorModel> landlineUniqueI;
    private static volatile ArrayList<MTOperatorModel> gasUniqueI;
    private static volatile ArrayList<MTOperatorModel> electricityUniqueI;
    private static volatile ArrayList<MTOperatorModel> insuranceUniqueI;
    private static volatile ArrayList<MTOperatorModel> dthUniqueI;
    private static volatile ArrayList<MTOperatorModel> bbUniqueI;
    private static volatile ArrayList<MTOperatorModel> waterUniqueI;


    public MTOperatorModel() {

    }

    /**
     * The parameter order is code, name, image, maxAmount, minAmount, which differs from the field
     * order.
     */
    public MTOperatorModel(String code, String name, String image, Double maxAmount, Double minAmount) {
        this.code = code;
        this.image = image;
        this.name = name;
        this.maxAmount = maxAmount;
        this.minAmount = minAmount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public Double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public Double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Double minAmount) {
        this.minAmount = minAmount;
    }

    public void setImage(String image) {
        this.image = image;
    }


    /**
     * For example, adding one operator to the list from this call and then calling it again
     * returns a list of size 1.
     */
    public static ArrayList<MTOperatorModel> getPreInstance(){
        if (prepaidUniqueI == null){
            prepaidUniqueI = new ArrayList<>();
        }
        return prepaidUniqueI;
    }

    public static ArrayList<MTOperatorModel> getPostInstance(){
        if (postUniqueI == null){
            postUniqueI = new ArrayList<>();
        }
        return postUniqueI;
    }


    public static ArrayList<MTOperatorModel> getDthInstance(){
        if (dthUniqueI == null){
            dthUniqueI = new ArrayList<>();
        }
        return dthUniqueI;
    }

    public static ArrayList<MTOperatorModel> getLandLineInstance(){
        if (landlineUniqueI == null){
            landlineUniqueI = new ArrayList<>();
        }
        return landlineUniqueI;
    }

    public static ArrayList<MTOperatorModel> getGasIntance(){
        if (gasUniqueI == null){
            gasUniqueI = new ArrayList<>();
        }
        return gasUniqueI;
    }

    public static ArrayList<MTOperatorModel> getElectrictyInstance(){
        if (electricityUniqueI == null){
            electricityUniqueI = new ArrayList<>();
        }
        return electricityUniqueI;
    }

    public static ArrayList<MTOperatorModel> getInsurancesInstance(){
        if (insuranceUniqueI == null){
            insuranceUniqueI = new ArrayList<>();
        }
        return insuranceUniqueI;
    }

    public static ArrayList<MTOperatorModel> getBbUniqueI(){
        if (bbUniqueI == null){
            bbUniqueI = new ArrayList<>();
        }
        return bbUniqueI;
    }




    public static ArrayList<MTOperatorModel> getWaterUniqueI(){
        if (waterUniqueI == null){
            waterUniqueI = new ArrayList<>();
        }
        return waterUniqueI;
    }


    /**
     * Replaces the shared broadband list; passing null makes the next getBbUniqueI call create a
     * fresh empty list.
     */
    public static void setBbUniqueI(ArrayList<MTOperatorModel> bbUniqueI) {
        MTOperatorModel.bbUniqueI = bbUniqueI;
    }
}
