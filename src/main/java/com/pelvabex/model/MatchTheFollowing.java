/*
 * Jackson binding for a match-the-following question with a fixed layout: a RESULT string, the
 * question text, and exactly five left and five right option strings. Unknown keys are ignored.
 * Any slot the JSON leaves out stays null, so a question with fewer than five pairs has null
 * trailing options.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchTheFollowing {
    @JsonProperty("RESULT")
    public String RESULT = null;
    @JsonProperty("QUESTION")
    public String QUESTION = null;
    /**
     * The slots are separate fields rather than a list, so supporting more than five options per
     * side means adding fields, JSON keys and accessors together.
     */
    @JsonProperty("OPTIONLEFT1")
    public String OPTIONLEFT1 = null;
    @JsonProperty("OPTIONLEFT2")
    public String OPTIONLEFT2 = null;
    @JsonProperty("OPTIONLEFT3")
    public String OPTIONLEFT3 = null;
    @JsonProperty("OPTIONLEFT4")
    public String OPTIONLEFT4 = null;
    @JsonProperty("OPTIONLEFT5")
    public String OPTIONLEFT5 = null;
    @JsonProperty("OPTIONRIGHT1")
    public String OPTIONRIGHT1 = null;
    @JsonProperty("OPTIONRIGHT2")
    public String OPTIONRIGHT2 = null;
    @JsonProperty("OPTIONRIGHT3")
    public String OPTIONRIGHT3 = null;
    @JsonProperty("OPTIONRIGHT4")
    public String OPTIONRIGHT4 = null;
    @JsonProperty("OPTIONRIGHT5")
    public String OPTIONRIGHT5 = null;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getQUESTION() {
        return QUESTION;
    }

    public void setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
    }

    /**
     * The accessor names put the side before OPTION, as in getLEFTOPTION1, while the field and its
     * JSON key put OPTION first. Each accessor still reads and writes the field with the same
     * number.
     */
    public String getLEFTOPTION1() {
        return OPTIONLEFT1;
    }

    public void setLEFTOPTION1(String OPTIONLEFT1) {
        this.OPTIONLEFT1 = OPTIONLEFT1;
    }

    public String getLEFTOPTION2() {
        return OPTIONLEFT2;
    }

    public void setLEFTOPTION2(String OPTIONLEFT2) {
        this.OPTIONLEFT2 = OPTIONLEFT2;
    }

    public String getLEFTOPTION3() {
        return OPTIONLEFT3;
    }

    public void setLEFTOPTION3(String OPTIONLEFT3) {
        this.OPTIONLEFT3 = OPTIONLEFT3;
    }

    public String getLEFTOPTION4() {
        return OPTIONLEFT4;
    }

    public void setLEFTOPTION4(String OPTIONLEFT4) {
        this.OPTIONLEFT4 = OPTIONLEFT4;
    }

    public String getLEFTOPTION5() {
        return OPTIONLEFT5;
    }

    public void setLEFTOPTION5(String OPTIONLEFT5) {
        this.OPTIONLEFT5 = OPTIONLEFT5;
    }

    /**
     * Same pattern for the right side: getRIGHTOPTIONn and setRIGHTOPTIONn map to OPTIONRIGHTn for
     * n from 1 to 5.
     */
    public String getRIGHTOPTION1() {
        return OPTIONRIGHT1;
    }

    public void setRIGHTOPTION1(String OPTIONRIGHT1) {
        this.OPTIONRIGHT1 = OPTIONRIGHT1;
    }

    public String getRIGHTOPTION2() {
        return OPTIONRIGHT2;
    }

    public void setRIGHTOPTION2(String OPTIONRIGHT2) {
        this.OPTIONRIGHT2 = OPTIONRIGHT2;
    }

    public String getRIGHTOPTION3() {
        return OPTIONRIGHT3;
    }

    public void setRIGHTOPTION3(String OPTIONRIGHT3) {
        this.OPTIONRIGHT3 = OPTIONRIGHT3;
    }

    public String getRIGHTOPTION4() {
        return OPTIONRIGHT4;
    }

    public void setRIGHTOPTION4(String OPTIONRIGHT4) {
        this.OPTIONRIGHT4 = OPTIONRIGHT4;
    }

    public String getRIGHTOPTION5() {
        return OPTIONRIGHT5;
    }

    public void setRIGHTOPTION5(String OPTIONRIGHT5) {
        this.OPTIONRIGHT5 = OPTIONRIGHT5;
    }

}
