/*
 * Jackson binding for a message with UID, COMPLAINT and RESULT strings.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown keys are ignored, and each of the three fields stays null when its key is missing. Only
 * these exact upper-case key names are bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyHelp {
    @JsonProperty("UID")
    public String UID = null;
    @JsonProperty("COMPLAINT")
    public String COMPLAINT = null;

    @JsonProperty("RESULT")
    public String RESULT = null;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getCOMPLAINT() {
        return COMPLAINT;
    }

    public void setCOMPLAINT(String COMPLAINT) {
        this.COMPLAINT = COMPLAINT;
    }

}
