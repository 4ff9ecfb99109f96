/*
 * Receives a JSON reply carrying RESULT and MESSAGE, binding both keys by name and ignoring any
 * others; either field stays null when its key is missing.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class updateModule {
	@JsonProperty("RESULT")
	public String RESULT = null;
	
	@JsonProperty("MESSAGE")
	public String MESSAGE  = null;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}
}
