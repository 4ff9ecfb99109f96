/*
 * Jackson 1.x data holder for a rating response: each public String field is bound to the
 * upper-case JSON key on its @JsonProperty, and keys the class does not declare are skipped rather
 * than failing the parse. Every field starts null and stays null when its key is absent.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyRating { 
	  
	/**
	 * The JSON name is given explicitly, so renaming a field or accessor does not change the key
	 * it binds to.
	 */
	@JsonProperty("USERS")
	public String USERS = null;
	
	@JsonProperty("RESULT")
	public String RESULT = null;
	
	@JsonProperty("TURTLE")
	public String TURTLE = null;

	@JsonProperty("SHARK")
	public String SHARK = null;
	
	@JsonProperty("TEDDYBEAR")
	public String TEDDYBEAR = null;
	
	@JsonProperty("FOX")
	public String FOX = null;
	
	@JsonProperty("OWL")
	public String OWL = null;
	
	/**
	 * DATE is kept as raw text; no date parsing happens in this class.
	 */
	@JsonProperty("DATE")
	public String DATE = null;

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		DATE = dATE;
	}
	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}

	public String getTURTLE() {
		return TURTLE;
	}

	public void setTURTLE(String tURTLE) {
		TURTLE = tURTLE;
	}

	public String getSHARK() {
		return SHARK;
	}

	public void setSHARK(String sHARK) {
		SHARK = sHARK;
	}

	public String getTEDDYBEAR() {
		return TEDDYBEAR;
	}

	public void setTEDDYBEAR(String tEDDYBEAR) {
		TEDDYBEAR = tEDDYBEAR;
	}

	public String getFOX() {
		return FOX;
	}

	public void setFOX(String fOX) {
		FOX = fOX;
	}

	public String getOWL() {
		return OWL;
	}

	public void setOWL(String oWL) {
		OWL = oWL;
	}

	public String getUSERS() {
		return USERS;
	}

	public void setUSERS(String uSERS) {
		USERS = uSERS;
	}

	
}
