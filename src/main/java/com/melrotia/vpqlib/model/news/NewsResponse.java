/*
 * Gson model for a news reply, holding a status string and the list of articles.
 */
package com.melrotia.vpqlib.model.news;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("articles")
    public ArrayList<NewsModel> articles;
}
