/*
 * Jackson binding for a day-by-day report. The DAYWISEREPORT array maps to a list of
 * LeaderBoardChartData, one entry per date. Each entry holds learn, play and value points, the
 * matching percentages, and the points earned. Unknown keys are ignored at both levels.
 */
package com.pelvabex.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderBoardData {
    /**
     * Private but annotated, so Jackson binds it directly or through the setter. It stays null if
     * the key is absent, and getDAYWISEREPORT then returns null.
     */
    @JsonProperty("DAYWISEREPORT")
    private ArrayList<LeaderBoardChartData> DAYWISEREPORT;

    public ArrayList<LeaderBoardChartData> getDAYWISEREPORT() {
        return DAYWISEREPORT;
    }

    public void setDAYWISEREPORT(ArrayList<LeaderBoardChartData> DAYWISEREPORT) {
        this.DAYWISEREPORT = DAYWISEREPORT;
    }

    /**
     * Builds the text by concatenation. The list's own toString calls each entry's toString, so a
     * one-day list prints as LeaderBoardData{DAYWISEREPORT=[LeaderBoardChartData{...}]}, and a
     * null list prints as DAYWISEREPORT=null.
     */
    @Override
    public String toString() {
        return "LeaderBoardData{" +
                "DAYWISEREPORT=" + DAYWISEREPORT +
                '}';
    }

    /**
     * Static nested class, so Jackson can create entries without an outer instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LeaderBoardChartData {

        /**
         * The date is kept as the raw string from JSON and is never parsed, so its format is
         * whatever the server sends.
         */
        @JsonProperty("DATE")
        String DATE;
        /**
         * The numeric fields are primitive floats, so a missing key leaves 0.0 and callers cannot
         * tell it apart from a real zero.
         */
        @JsonProperty("LEARNPOINTS")
        float LEARNPOINTS;
        @JsonProperty("PLAYPOINTS")
        float PLAYPOINTS;
        @JsonProperty("VALUEPOINTS")
        float VALUEPOINTS;
        @JsonProperty("LEARNPERCENTAGE")
        float LEARNPERCENTAGE;
        @JsonProperty("PLAYPERCENTAGE")
        float PLAYPERCENTAGE;
        @JsonProperty("VALUEPERCENTAGE")
        float VALUEPERCENTAGE;
        @JsonProperty("POINTSEARNED")
        float POINTSEARNED;

        public String getDATE() {
            return DATE;
        }

        public void setDATE(String DATE) {
            this.DATE = DATE;
        }

        public float getLEARNPOINTS() {
            return LEARNPOINTS;
        }

        public void setLEARNPOINTS(float LEARNPOINTS) {
            this.LEARNPOINTS = LEARNPOINTS;
        }

        public float getPLAYPOINTS() {
            return PLAYPOINTS;
        }

        public void setPLAYPOINTS(float PLAYPOINTS) {
            this.PLAYPOINTS = PLAYPOINTS;
        }

        public float getVALUEPOINTS() {
            return VALUEPOINTS;
        }

        public void setVALUEPOINTS(float VALUEPOINTS) {
            this.VALUEPOINTS = VALUEPOINTS;
        }

        public float getLEARNPERCENTAGE() {
            return LEARNPERCENTAGE;
        }

        public void setLEARNPERCENTAGE(float LEARNPERCENTAGE) {
            this.LEARNPERCENTAGE = LEARNPERCENTAGE;
        }

        public float getPLAYPERCENTAGE() {
            return PLAYPERCENTAGE;
        }

        public void setPLAYPERCENTAGE(float PLAYPERCENTAGE) {
            this.PLAYPERCENTAGE = PLAYPERCENTAGE;
        }

        public float getVALUEPERCENTAGE() {
            return VALUEPERCENTAGE;
        }

        public void setVALUEPERCENTAGE(float VALUEPERCENTAGE) {
            this.VALUEPERCENTAGE = VALUEPERCENTAGE;
        }

        public float getPOINTSEARNED() {
            return POINTSEARNED;
        }

        public void setPOINTSEARNED(float POINTSEARNED) {
            this.POINTSEARNED = POINTSEARNED;
        }

        /**
         * Every value, the floats included, is wrapped in single quotes. For example, LEARNPOINTS
         * 12.5 prints as LEARNPOINTS='12.5'.
         */
        @Override
        public String toString() {
            return "LeaderBoardChartData{" +
                    "DATE='" + DATE + '\'' +
                    ", LEARNPOINTS='" + LEARNPOINTS + '\'' +
                    ", PLAYPOINTS='" + PLAYPOINTS + '\'' +
                    ", VALUEPOINTS='" + VALUEPOINTS + '\'' +
                    ", LEARNPERCENTAGE='" + LEARNPERCENTAGE + '\'' +
                    ", PLAYPERCENTAGE='" + PLAYPERCENTAGE + '\'' +
                    ", VALUEPERCENTAGE='" + VALUEPERCENTAGE + '\'' +
                    ", POINTSEARNED='" + POINTSEARNED + '\'' +
                    '}';
        }
    }
}
