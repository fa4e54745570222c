/*
 * Holds one electricity due amount and its bill number, read from or written to JSON by Gson, with
 * a getter and setter for each.
 */
package com.melrotia.vpqlib.model.services.billpayments.electrictypayment;

import com.google.gson.annotations.SerializedName;

public class ElecDueAmountModel {

    @SerializedName("billNumber")
    private String billNumber;

    @SerializedName("dueAmount")
    private String dueAmount;

    /**
     * The due amount comes first in the parameter list, the reverse of the field order.
     */
    public ElecDueAmountModel(String dueAmount, String billNumber) {
        this.dueAmount = dueAmount;
        this.billNumber = billNumber;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }
}
