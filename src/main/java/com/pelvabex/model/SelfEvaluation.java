/*
 * Holds a JSON reply whose RESULT string is its only mapped value. Unknown keys are skipped
 * instead of failing the parse.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelfEvaluation {
    @JsonProperty("RESULT")
    public String RESULT = null;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
