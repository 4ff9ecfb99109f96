/*
 * Maps a status reply holding company, user status, rank, level, points, flags and server time,
 * with most values kept as strings. Unknown keys are ignored. Jackson fills the public fields
 * directly and the two private annotated ones through their annotations. Callers read values
 * through getters, and only COMPANYID and PROFILEFLAG have setters.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusResult {
    @JsonProperty("COMPANYID")
    public String COMPANYID = null;
    @JsonProperty("RESULT")
    public String RESULT = null;
    @JsonProperty("STATUS")
    public String STATUS = null;
    @JsonProperty("USERSTATUS")
    public String USERSTATUS = null;
    @JsonProperty("COURSEFLAG")
    public String COURSEFLAG = null;
    /**
     * Primitive int, so an absent key leaves 0 rather than null.
     */
    @JsonProperty("NOTIFICATIONSUPDATEINTERVAL")
    public int NOTIFICATIONSUPDATEINTERVAL = 0;
    @JsonProperty("RANK")
    public String RANK = null;
    @JsonProperty("TOTALEMPLOYEES")
    public String TOTALEMPLOYEES = null;
    /**
     * Primitive int; a reply without LEVELNO reads back as level 0.
     */
    @JsonProperty("LEVELNO")
    public int LEVELNO = 0;
    @JsonProperty("APPTYPE")
    public String APPTYPE = null;
    @JsonProperty("LIFETIMEPOINTS")
    public String LIFETIMEPOINTS = null;
    @JsonProperty("GCMFLAG")
    public String GCMFLAG = null;
    @JsonProperty("PUSHFLAG")
    public String PUSHFLAG = null;
    @JsonProperty("PROFILEFLAG")
    public String PROFILEFLAG = null;
    /**
     * The JSON key carries an IS prefix that the field name drops; the annotation binds them. The
     * value defaults to false when the key is absent.
     */
    @JsonProperty("ISDAILYLIMITENABLED")
    private boolean DAILYLIMITENABLED;

    public String getCOMPANYID() {
        return COMPANYID;
    }

    public void setCOMPANYID(String COMPANYID) {
        this.COMPANYID = COMPANYID;
    }

    public String getRESULT() {
        return RESULT;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getUSERSTATUS() {
        return USERSTATUS;
    }

    public String getCOURSEFLAG() {
        return COURSEFLAG;
    }

    public String getGCMFLAG() {
        return GCMFLAG;
    }

    public String getPUSHFLAG() {
        return PUSHFLAG;
    }

    public String getPROFILEFLAG() {
        return PROFILEFLAG;
    }

    public void setPROFILEFLAG(String PROFILEFLAG) {
        this.PROFILEFLAG = PROFILEFLAG;
    }

    /**
     * RANK and TOTALEMPLOYEES arrive as strings, so any numeric comparison needs parsing by the
     * caller.
     */
    public String getRANK() {
        return RANK;
    }

    public String getTOTALEMPLOYEES() {
        return TOTALEMPLOYEES;
    }

    public String getAPPTYPE() {
        return APPTYPE;
    }

    public String getLIFETIMEPOINTS() {
        return LIFETIMEPOINTS;
    }

    public String getSERVERDATETIME() {
        return SERVERDATETIME;
    }

    /**
     * Declared after its getter; the annotation still binds it to the SERVERDATETIME key, and it
     * is read only through getSERVERDATETIME.
     */
    @JsonProperty("SERVERDATETIME")
    private String SERVERDATETIME = null;

    public boolean isDAILYLIMITENABLED() {
        return DAILYLIMITENABLED;
    }

    public int getLEVELNO() {
        return LEVELNO;
    }

    public int getNOTIFICATIONSUPDATEINTERVAL() {
        return 0;
    }
}
