/*
 * Maps one survey question with its text and up to five answer options held in fixed fields
 * OPTION1 to OPTION5, plus a RESULT string. Unknown keys are ignored, and every field starts as
 * null.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Survey {
    @JsonProperty("RESULT")
    public String RESULT = null;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    /**
     * Null when the reply has no QUESTION key, so callers should check it before display.
     */
    @JsonProperty("QUESTION")
    public String QUESTION = null;

    public String getQUESTION() {
        return QUESTION;
    }

    public void setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
    }

    /**
     * The options are separate fields rather than a list. An option the reply omits stays null, so
     * the number of options shown must be found by null checks.
     */
    @JsonProperty("OPTION1")
    public String OPTION1 = null;

    public String getOPTION1() {
        return OPTION1;
    }

    public void setOPTION1(String OPTION1) {
        this.OPTION1 = OPTION1;
    }

    @JsonProperty("OPTION2")
    public String OPTION2 = null;

    public String getOPTION2() {
        return OPTION2;
    }

    public void setOPTION2(String OPTION2) {
        this.OPTION2 = OPTION2;
    }

    @JsonProperty("OPTION3")
    public String OPTION3 = null;

    public String getOPTION3() {
        return OPTION3;
    }

    public void setOPTION3(String OPTION3) {
        this.OPTION3 = OPTION3;
    }

    @JsonProperty("OPTION4")
    public String OPTION4 = null;

    public String getOPTION4() {
        return OPTION4;
    }

    public void setOPTION4(String OPTION4) {
        this.OPTION4 = OPTION4;
    }

    /**
     * The last option slot; a sixth option in the reply would be dropped because unknown keys are
     * ignored.
     */
    @JsonProperty("OPTION5")
    public String OPTION5 = null;

    public String getOPTION5() {
        return OPTION5;
    }

    public void setOPTION5(String OPTION5) {
        this.OPTION5 = OPTION5;
    }

}
