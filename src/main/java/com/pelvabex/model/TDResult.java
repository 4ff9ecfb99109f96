/*
 * Holds a reply whose only mapped value is the RESULT string, with unknown keys ignored.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TDResult {
	@JsonProperty("RESULT")
	public String RESULT = null;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String RESULT) {
		this.RESULT = RESULT;
	}
}
