/*
 * Gson model holding one source name, read from the JSON key name.
 */
package com.melrotia.vpqlib.model.news;

import com.google.gson.annotations.SerializedName;

public class NewsSource {

    @SerializedName("name")
    private String name;
}
