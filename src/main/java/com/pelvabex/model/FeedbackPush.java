/*
 * Jackson binding for a message with UID, RESULT, INVITEE and VALUE strings.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown keys are ignored, and any of the four keys that is missing leaves its field null. All
 * values stay strings with no conversion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedbackPush {
    @JsonProperty("UID")
    public String UID = null;
    @JsonProperty("RESULT")
    public String RESULT = null;
    @JsonProperty("INVITEE")
    public String INVITEE = null;
    @JsonProperty("VALUE")
    public String VALUE = null;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getINVITEE() {
        return INVITEE;
    }

    public void setINVITEE(String INVITEE) {
        this.INVITEE = INVITEE;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
