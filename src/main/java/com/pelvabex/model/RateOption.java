/*
 * Jackson 1.x holder for a rating question with up to five option labels plus a RESULT string,
 * each bound to its upper-case JSON key. Keys not declared here are ignored.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RateOption {
	
	@JsonProperty("RESULT")
	public String RESULT = null;
	
	@JsonProperty("QUESTION")
	public String QUESTION = null;
	
	/**
	 * The options are five separate fields rather than a list, so a response with fewer options
	 * leaves the rest null, and a sixth option key would be dropped.
	 */
	@JsonProperty("OPTION1")
	public String OPTION1 = null;
	
	@JsonProperty("OPTION2")
	public String OPTION2 = null;
	
	@JsonProperty("OPTION3")
	public String OPTION3 = null;

	@JsonProperty("OPTION4")
	public String OPTION4 = null;

	@JsonProperty("OPTION5")
	public String OPTION5 = null;

	
	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

	public String getQUESTION() {
		return QUESTION;
	}

	public void setQUESTION(String qUESTION) {
		QUESTION = qUESTION;
	}

	public String getOPTION1() {
		return OPTION1;
	}

	public void setOPTION1(String oPTION1) {
		OPTION1 = oPTION1;
	}

	public String getOPTION2() {
		return OPTION2;
	}

	public void setOPTION2(String oPTION2) {
		OPTION2 = oPTION2;
	}

	public String getOPTION3() {
		return OPTION3;
	}

	public void setOPTION3(String oPTION3) {
		OPTION3 = oPTION3;
	}

	public String getOPTION4() {
		return OPTION4;
	}

	public void setOPTION4(String oPTION4) {
		OPTION4 = oPTION4;
	}

	public String getOPTION5() {
		return OPTION5;
	}

	public void setOPTION5(String oPTION5) {
		OPTION5 = oPTION5;
	}

	
}
