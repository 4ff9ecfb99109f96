/*
 * Read-only record of one pinned location's description, remarks, date and time. The values are
 * set once in the constructor and exposed only through getters.
 */
package com.pelvabex.model;

public class Model_Pin_Location_Detail {
    private String pinLocationDescription;
    private String pinLocationRemarks;

    private String pinLocationDate;
    private String pinLocationTime;

    /**
     * Takes description, remarks, date and time in that order, all as strings. Nothing is checked,
     * so nulls pass through to the getters.
     */
    public Model_Pin_Location_Detail(String pinLocationDescription, String pinLocationRemarks, String pinLocationDate, String pinLocationTime) {
        this.pinLocationDescription = pinLocationDescription;
        this.pinLocationRemarks = pinLocationRemarks;
        this.pinLocationDate = pinLocationDate;
        this.pinLocationTime = pinLocationTime;
    }

    public String getPinLocationDescription() {
        return pinLocationDescription;
    }

    public String getPinLocationRemarks() {
        return pinLocationRemarks;
    }

    public String getPinLocationDate() {
        return pinLocationDate;
    }

    public String getPinLocationTime() {
        return pinLocationTime;
    }
}
