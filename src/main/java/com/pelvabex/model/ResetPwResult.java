package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * <p>The ResetPwResult class holds the result of a reset password operation. </p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResetPwResult extends BaseResult {

    /**
     * Adds no fields; everything comes from BaseResult and its default constructor.
     */
    public ResetPwResult() {
        super();
    }

}
