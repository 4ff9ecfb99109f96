package com.pelvabex.model;

/**
 * One row of the language list; only its title is shown.
 */
public class Language {

    private String title;

    public String getTitle() {
        return title;
    }
}
