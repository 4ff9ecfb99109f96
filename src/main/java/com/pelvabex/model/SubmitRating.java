/*
 * Holds a rating submission (rater, rated, value, description and module name) together with the
 * RESULT string of the reply. Every field is a nullable string that starts as null, and unknown
 * keys are ignored.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubmitRating {
	/**
	 * Carries no JsonProperty annotation, unlike RESULT, so its JSON name comes from Jackson's
	 * default naming for the public field and its accessors.
	 */
	public String RATINGUID = null;

	public String getRATINGUID() {
		return RATINGUID;
	}

	public void setRATINGUID(String RATINGUID) {
		this.RATINGUID = RATINGUID;
	}

	public String RATEDUID = null;

	public String getRATEDUID() {
		return RATEDUID;
	}

	public void setRATEDUID(String RATEDUID) {
		this.RATEDUID = RATEDUID;
	}

	/**
	 * Kept as a string, so a numeric rating must be formatted before being set and parsed after
	 * being read.
	 */
	public String VALUE = null;

	public String getVALUE() {
		return VALUE;
	}

	public void setVALUE(String VALUE) {
		this.VALUE = VALUE;
	}

	public String DESCRIPTION = null;

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}

	public String MODULENAME = null;

	public String getMODULENAME() {
		return MODULENAME;
	}

	public void setMODULENAME(String MODULENAME) {
		this.MODULENAME = MODULENAME;
	}

	@JsonProperty("RESULT")
	public String RESULT = null;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String RESULT) {
		this.RESULT = RESULT;
	}

}
