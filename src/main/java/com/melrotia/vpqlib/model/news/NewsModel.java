package com.melrotia.vpqlib.model.news;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One headline from the "articles" array. publishedAt is kept as the raw text the server sends.
 */
public class NewsModel {

    @SerializedName("source")
    private NewsSource source;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("url")
    private String url;

    @SerializedName("urlToImage")
    private String urlToImage;

    @SerializedName("publishedAt")
    private String publishedAt;

    /**
     * Last fetched headlines, shared by the request and the news screen. It is null until the first
     * successful fetch; being static, Gson never touches it.
     */
    private static volatile ArrayList<NewsModel> newsUniqueI;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public static ArrayList<NewsModel> getNewsUniqueI() {
        return newsUniqueI;
    }

    public static void setNewsUniqueI(ArrayList<NewsModel> newsUniqueI) {
        NewsModel.newsUniqueI = newsUniqueI;
    }
}
