/*
 * Jackson 1.x holder binding just the RESULT key as a string; every other key in the response is
 * skipped.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestRatingFeedback {

	@JsonProperty("RESULT")
	public String RESULT = null;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}
	
}
