/*
 * Holds a server reply parsed with Jackson. It carries a RESULT string, a DATA list of QualityData
 * entries, each with an ID, a date string and a quality string, and a QUALITYLIST of plain
 * strings. Unknown JSON keys are ignored at both levels, and absent keys leave fields null, or 0
 * for ID.
 */
package com.pelvabex.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppreciationData {
    @JsonProperty("RESULT")
    public String RESULT;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    /**
     * The field stays null when DATA is absent, so callers need a null check before iterating.
     */
    @JsonProperty("DATA")
    private ArrayList<QualityData> DATA;

    public ArrayList<QualityData> getDATA() {
        return DATA;
    }

    public void setDATA(ArrayList<QualityData> DATA) {
        this.DATA = DATA;
    }

    @JsonProperty("QUALITYLIST")
    private ArrayList<String> QUALITYLIST;

    public ArrayList<String> getQUALITYLIST() {
        return QUALITYLIST;
    }

    public void setQUALITYLIST(ArrayList<String> QUALITYLIST) {
        this.QUALITYLIST = QUALITYLIST;
    }

    /**
     * The nested class also ignores unknown keys, so extra fields inside a DATA entry don't stop
     * parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QualityData {
        @JsonProperty("ID")
        private int ID;
        public int getID() {
            return ID;
        }
        public void setID(int ID) {
            this.ID = ID;
        }

        @JsonProperty("Date")
        private String Date;
        public String getDate() {
            return Date;
        }
        public void setDate(String date) {
            Date = date;
        }

        @JsonProperty("Quality")
        private String Quality;
        public String getQuality() {
            return Quality;
        }
        public void setQuality(String quality) {
            Quality = quality;
        }
    }
}
