package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One element of a CORRECTANSWER array, e.g. {"answer":"r,c"}. The key is lower-case. Unknown keys
 * are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CorrectAnswer {

    @JsonProperty("answer")
    private String answer;

    public String getAnswer() {
        return answer;
    }
}
