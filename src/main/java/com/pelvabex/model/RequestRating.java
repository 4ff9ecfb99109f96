/*
 * Jackson 1.x holder that reads only the RESULT key of a response, as a string, and ignores every
 * other key.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestRating {

	@JsonProperty("RESULT")
	public String RESULT = null;
	
	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

	
}
