/*
 * Read-only record of one QR scan: a name, a department, a date and a time, all stored as strings.
 */
package com.pelvabex.model;

public class Model_QRScanHistory {
    private String scanName;
    private String scanDept;

    private String scanDate;
    private String scanTime;

    /**
     * The department comes last in the parameter list, after date and time, unlike the field
     * order.
     */
    public Model_QRScanHistory(String scanName, String scanDate, String scanTime, String scanDept) {
        this.scanName = scanName;
        this.scanDate = scanDate;
        this.scanTime = scanTime;
        this.scanDept = scanDept;
    }

    public String getScanName() {
        return scanName;
    }

    public String getScanDate() {
        return scanDate;
    }

    public String getScanTime() {
        return scanTime;
    }

    public String getScanDept() {
        return scanDept;
    }
}
