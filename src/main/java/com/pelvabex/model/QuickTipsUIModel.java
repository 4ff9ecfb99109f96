package com.pelvabex.model;

/**
 * One card of the quick tips strip on the home screen, built from a section of QuickTipsModel. The
 * type names the section ("Flash", "Top3Performers", "Birthday", "BirthdayWishesReceived",
 * "IndustryNews", "OrganizationalNews", "Rewards"), and the id is the card id the server knows.
 */
public class QuickTipsUIModel {

    private int id;
    private String type;
    private String headline;
    private String body;
    private int icon;
    private String status;

    public QuickTipsUIModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * A drawable resource id.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
