/*
 * Maps a general server reply through Jackson's @JsonProperty names. It carries result and status
 * strings, user and GCM identifiers, a mobile value, a style value, two logo strings and a list of
 * Module entries. Every field starts null and stays null when its key is absent, and unknown keys
 * at this level are ignored.
 */
package com.pelvabex.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResult {

    @JsonProperty("RESULT")
    public String RESULT = null;

    /**
     * The JSON key and the field both use this exact spelling, so renaming either one breaks the
     * mapping.
     */
    @JsonProperty("DEVIVE")
    public String DEVIVE = null;


    @JsonProperty("USER_ID")
    public String USER_ID = null;

    @JsonProperty("GCM")
    public String GCM = null;

    /**
     * The key is NAME but the field is lower-case name. There is only a getter, and Jackson fills
     * the annotated public field directly.
     */
    @JsonProperty("NAME")
    public String name = null;

    @JsonProperty("STATUS")
    public String STATUS = null;

    @JsonProperty("MOBILE")
    public String MOBILE = null;

    @JsonProperty("STYLE")
    public String STYLE = null;

    /**
     * Null rather than empty when MODULE is absent.
     */
    @JsonProperty("MODULE")
    public List<Module> MODULE = null;

    @JsonProperty("LOGO_SMALL")
    public String LOGO_SMALL = null;

    @JsonProperty("LOGO_BIG")
    public String LOGO_BIG = null;

    public String getName() {
        return name;
    }

    public String getSTYLE() {
        return STYLE;
    }

    public void setSTYLE(String STYLE) {
        this.STYLE = STYLE;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getGCM() {
        return GCM;
    }

    public void setGCM(String GCM) {
        this.GCM = GCM;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public List<Module> getMODULE() {
        return MODULE;
    }

    public void setMODULE(List<Module> MODULE) {
        this.MODULE = MODULE;
    }

    public String getLOGO_SMALL() {
        return LOGO_SMALL;
    }

    public void setLOGO_SMALL(String LOGO_SMALL) {
        this.LOGO_SMALL = LOGO_SMALL;
    }

    public String getDEVIVE() {
        return DEVIVE;
    }

    public void setDEVIVE(String DEVIVE) {
        this.DEVIVE = DEVIVE;
    }

    public String getLOGO_BIG() {
        return LOGO_BIG;
    }

    public void setLOGO_BIG(String LOGO_BIG) {
        this.LOGO_BIG = LOGO_BIG;
    }


    public static class Module {
        @JsonProperty("MODULENAME")
        public String MODULENAME = null;

        @JsonProperty("INTERACTION")
        public String INTERACTION = null;


        public String getMODULENAME() {
            return MODULENAME;
        }

        public void setMODULENAME(String MODULENAME) {
            this.MODULENAME = MODULENAME;
        }

        public String getINTERACTION() {
            return INTERACTION;
        }

        public void setINTERACTION(String INTERACTION) {
            this.INTERACTION = INTERACTION;
        }
    }
}
