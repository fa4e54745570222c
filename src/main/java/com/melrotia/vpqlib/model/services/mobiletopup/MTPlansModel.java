/*
 * Describes one mobile plan by name, amount, description, validity, operator code and smsDaakCode,
 * all kept as Strings filled by Gson. Five static lists, one per plan group (2G, 3G, 4G, top-up
 * and special), serve as shared caches: each getter creates its list on the first call and then
 * keeps returning that same object. No setter exists for these lists, so they can be emptied only
 * through the list a getter returns.
 */
package com.melrotia.vpqlib.model.services.mobiletopup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MTPlansModel {

    @SerializedName("planName")
    private String planName;

    /**
     * The amount is a String, so comparing or summing plans needs parsing first.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("description")
    private String description;

    @SerializedName("validity")
    private String validity;

    @SerializedName("operatorCode")
    private String operatorCode;

    @SerializedName("smsDaakCode")
    private String smsDaakCode;

    /**
     * Static, so Gson leaves these lists out of serialization and deserialization by default.
     */
    private static volatile ArrayList<MTPlansModel> ThreeGUniqueI;
    private static volatile ArrayList<MTPlansModel> TwoGUniqueI;
    private static volatile ArrayList<MTPlansModel> fourGUniqueI;
    private static volatile ArrayList<MTPlansModel> TopUpGUniqueI;
    private static volatile ArrayList<MTPlansModel> specialUniqueI;

    /**
     * No no-argument constructor is declared, so only this six-argument form builds a plan in Java
     * code.
     */
    public MTPlansModel(String planName, String amount, String description, String validity, String operatorCode, String smsDaakCode) {
        this.planName = planName;
        this.amount = amount;
        this.description = description;
        this.validity = validity;
        this.operatorCode = operatorCode;
        this.smsDaakCode = smsDaakCode;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getSmsDaakCode() {
        return smsDaakCode;
    }

    public void setSmsDaakCode(String smsDaakCode) {
        this.smsDaakCode = smsDaakCode;
    }

    /**
     * Returns the list held in fourGUniqueI, created empty on first call.
     */
    public static ArrayList<MTPlansModel> getFourGPlansInstance(){
        // A later call returns the same list, so plans added after the first call remain for the
        // life of the class.
        if (fourGUniqueI == null){
            fourGUniqueI = new ArrayList<>();
        }
        return fourGUniqueI;
    }


    public static ArrayList<MTPlansModel> getSpecialPlansInstance(){
        if (specialUniqueI == null){
            specialUniqueI = new ArrayList<>();
        }
        return specialUniqueI;
    }


    public static ArrayList<MTPlansModel> getTwoGPlansInstance(){
        if (TwoGUniqueI == null){
            TwoGUniqueI = new ArrayList<>();
        }
        return TwoGUniqueI;
    }


    public static ArrayList<MTPlansModel> getThreeGPlansInstance(){
        if (ThreeGUniqueI == null){
            ThreeGUniqueI = new ArrayList<>();

        }
        return ThreeGUniqueI;
    }


    /**
     * The same lazy pattern on one line, with the list kept in TopUpGUniqueI.
     */
    public static ArrayList<MTPlansModel> getTopUpPlansInstance(){
        if (TopUpGUniqueI == null) TopUpGUniqueI = new ArrayList<>();
        return TopUpGUniqueI;
    }

}
