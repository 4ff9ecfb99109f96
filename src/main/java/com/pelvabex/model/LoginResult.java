/*
 * Adds a COMPANYID string to the fields inherited from BaseResult. It is bound by Jackson, with
 * unknown keys ignored, and stays null when absent.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResult extends BaseResult {
    @JsonProperty("COMPANYID")
    public String COMPANYID = null;

    public String getCOMPANYID() {
        return COMPANYID;
    }

    public void setCOMPANYID(final String COMPANYID) {
        this.COMPANYID = COMPANYID;
    }

}
