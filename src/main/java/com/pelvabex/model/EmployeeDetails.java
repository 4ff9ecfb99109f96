/*
 * Jackson (codehaus) binding for a response with a RESULT string and a USERS list of Users.
 * Unknown JSON keys are ignored at both levels, so extra server fields do not fail parsing. Each
 * Users entry also carries two selection flags used in the app: selected starts false and
 * checkBoxRequired starts true.
 */
package com.pelvabex.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmployeeDetails {
    /**
     * Each JSON key is named explicitly, so the upper-case field names must match the server's
     * keys exactly. A key that is absent leaves its field null.
     */
    @JsonProperty("RESULT")
    public String RESULT = null;
    @JsonProperty("USERS")
    public List<Users> USERS = null;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by callers show up here.
     * It is null if USERS was missing.
     */
    public List<Users> getUsers() {
        return USERS;
    }

    public void setUsers(final List<Users> users) {
        this.USERS = users;
    }

    /**
     * Static nested class, so Jackson can create it without an enclosing EmployeeDetails. Each
     * instance stands for one entry of the USERS array.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Users {
        @JsonProperty("USERNAME")
        public String USERNAME = null;
        @JsonProperty("ID")
        public String ID = null;
        @JsonProperty("DESIGNATION")
        public String DESIGNATION = null;
        @JsonProperty("DEPARTMENT")
        public String DEPARTMENT = null;
        @JsonProperty("EMAIL")
        public String EMAIL = null;
        /**
         * These two flags are not annotated. Their defaults, false and true, apply to every new
         * instance, including those built while parsing.
         */
        boolean selected = false;
        boolean checkBoxRequired = true;

        public boolean isCheckBoxRequired() {
            return checkBoxRequired;
        }

        public void setCheckBoxRequired(boolean checkBoxRequired) {
            this.checkBoxRequired = checkBoxRequired;
        }

        public String getDESIGNATION() {
            return DESIGNATION;
        }

        public void setDESIGNATION(String DESIGNATION) {
            this.DESIGNATION = DESIGNATION;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getDEPARTMENT() {
            return DEPARTMENT;
        }

        public void setDEPARTMENT(String DEPARTMENT) {
            this.DEPARTMENT = DEPARTMENT;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(String EMAIL) {
            this.EMAIL = EMAIL;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
