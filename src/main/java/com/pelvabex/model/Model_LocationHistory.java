/*
 * Read-only record of one pinned location entry: its name, GUID, date and time, all kept as
 * strings with no parsing.
 */
package com.pelvabex.model;

public class Model_LocationHistory {
    private String pinLocationName;
    private String pinLocationGUID;

    private String pinLocationDate;
    private String pinLocationTime;

    /**
     * The parameter order is name, date, time, then GUID, which differs from the field order, so
     * callers must pass the GUID last.
     */
    public Model_LocationHistory(String pinLocationName, String pinLocationDate, String pinLocationTime, String pinLocationGUID) {
        this.pinLocationName = pinLocationName;
        this.pinLocationDate = pinLocationDate;
        this.pinLocationTime = pinLocationTime;
        this.pinLocationGUID = pinLocationGUID;
    }

    public String getPinLocationName() {
        return pinLocationName;
    }

    public String getPinLocationDate() {
        return pinLocationDate;
    }

    public String getPinLocationTime() {
        return pinLocationTime;
    }

    public String getPinLocationGUID() {
        return pinLocationGUID;
    }
}
