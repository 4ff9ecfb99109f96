package com.pelvabex.model;

/**
 * One row of a course drawer, holding only the title it shows.
 */
public class NavDrawerItem {

    private String title;

    public NavDrawerItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
