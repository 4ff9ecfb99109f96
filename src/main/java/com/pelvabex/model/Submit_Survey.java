/*
 * Holds a survey submission reply whose only mapped value is the RESULT string, ignoring unknown
 * keys.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Submit_Survey {
    @JsonProperty("RESULT")
    public String RESULT = null;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
