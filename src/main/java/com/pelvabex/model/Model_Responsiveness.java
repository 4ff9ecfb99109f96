/*
 * A labeled item that holds a float rating, which starts at 0 and is changed only through
 * setRating.
 */
package com.pelvabex.model;

public class Model_Responsiveness {
    private float rating;
    private String id;
    private String label;
    private String label2;
    private String group;

    public Model_Responsiveness() {
        this.rating = 0f;
    }

    /**
     * The parameter order is id, label, group, then label2. label2 can only be set here, because
     * it has no setter.
     */
    public Model_Responsiveness(String id, String label, String group, String label2) {
        this.rating = 0f;
        this.id = id;
        this.label = label;
        this.group = group;
        this.label2 = label2;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLabel2() {
        return label2;
    }

    public String getGroup() {
        return group;
    }

    public float getRating() {
        return rating;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
