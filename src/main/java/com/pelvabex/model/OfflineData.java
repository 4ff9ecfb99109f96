package com.pelvabex.model;

/**
 * One queued request of the offline table: the row id, the url and the JSON body to post later.
 */
public class OfflineData {

    private int id;
    private String postUrl;
    private String postData;

    public OfflineData(int id, String postUrl, String postData) {
        this.id = id;
        this.postUrl = postUrl;
        this.postData = postData;
    }

    public int getId() {
        return id;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getPostData() {
        return postData;
    }
}
