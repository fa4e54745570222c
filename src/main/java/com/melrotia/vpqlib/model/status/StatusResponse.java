/*
 * Gson-mapped status check reply, holding only a result code and a message.
 */
package com.melrotia.vpqlib.model.status;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
}
