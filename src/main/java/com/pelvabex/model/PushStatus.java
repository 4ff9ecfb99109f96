/*
 * Jackson 1.x holder whose only bound key is RESULT, kept as a string; any other key is ignored.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PushStatus {

	@JsonProperty("RESULT")
	public String RESULT = null;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String pushresult) {
		this.RESULT = pushresult;
	}
	
	

}
