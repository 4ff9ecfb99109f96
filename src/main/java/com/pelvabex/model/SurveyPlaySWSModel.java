package com.pelvabex.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One survey question as sent in the reply. There is no ignoreUnknown here: unmatched keys go to
 * the any-setter and are kept in additionalProperties instead of being dropped.
 */
public class SurveyPlaySWSModel {

	/**
	 * Integer rather than int, so a missing id reads as null, not 0.
	 */
	@JsonProperty("QUESTIONID")
	private Integer qUESTIONID;
	@JsonProperty("QUESTION")
	private String qUESTION;
	/**
	 * This list and OPTION1 to OPTION5 are mapped independently; neither one fills the other.
	 */
	@JsonProperty("OPTIONS")
	private List<String> oPTIONS = null;
	@JsonProperty("TYPE")
	private String tYPE;
	@JsonProperty("OTYPE")
	private String oTYPE;
	@JsonProperty("OPTION1")
	private String oPTION1;
	@JsonProperty("OPTION2")
	private String oPTION2;
	@JsonProperty("OPTION3")
	private String oPTION3;
	@JsonProperty("OPTION4")
	private String oPTION4;
	@JsonProperty("OPTION5")
	private String oPTION5;
	/**
	 * These two keys are lower case, unlike the rest, and the payload must match that case
	 * exactly. Both lists use the Openleft element type.
	 */
	@JsonProperty("openleft")
	private List<Openleft> openleft = null;
	@JsonProperty("openright")
	private List<Openleft> openright = null;
	/**
	 * Held as String here, unlike the Float weightage of a nominate quality.
	 */
	@JsonProperty("weightage")
	private String weightage;
	@JsonProperty("ANSWER")
	private String aNSWER;
	@JsonProperty("ANSWERIMAGE")
	private String aNSWERIMAGE;
	@JsonProperty("DESCRIPTION")
	private String dESCRIPTION;
	/**
	 * Ignored so the map is not written under its own key; the any-getter writes its entries as
	 * top-level keys instead.
	 */
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	@JsonProperty("CONTENTTYPE")
	private String cONTENTTYPE;
	@JsonProperty("DOWNLOADURL")
	private String dOWNLOADURL;
	@JsonProperty("CHECKANS")
	private String cHECKANS;
	@JsonProperty("EXPLANATION")
	private String eXPLANATION;
	private String cORRECTANSWER;
	/**
	 * Rows and columns are kept as text and need parsing before any numeric use.
	 */
	@JsonProperty("ROWS")
	private String rOWS;
	@JsonProperty("COLUMNS")
	private String cOLUMNS;

	/**
	 * Has no annotated key either; callers can fill it through the setter.
	 */
	private List<CorrectAnswer> cORRECTANSWERList=null;

	public List<CorrectAnswer> getCORRECTANSWERList() {
		return cORRECTANSWERList;
	}

	public void setCORRECTANSWERList(List<CorrectAnswer> cORRECTANSWERList) {
		this.cORRECTANSWERList = cORRECTANSWERList;
	}

	@JsonProperty("IMAGE")
	private String iMAGE;


	/**
	 * @return the iMAGE
	 */
	@JsonProperty("IMAGE")
	public String getIMAGE() {
		return iMAGE;
	}

	/**
	 * @param iMAGE the iMAGE to set
	 */
	@JsonProperty("IMAGE")
	public void setIMAGE(String iMAGE) {
		this.iMAGE = iMAGE;
	}

	/**
	 * The qUESTIONID
	 */
	@JsonProperty("QUESTIONID")
	public Integer getQUESTIONID() {
		return qUESTIONID;
	}

	/**
	 *
	 * @param qUESTIONID
	 * The QUESTIONID
	 */
	@JsonProperty("QUESTIONID")
	public void setQUESTIONID(Integer qUESTIONID) {
		this.qUESTIONID = qUESTIONID;
	}

	/**
	 *
	 * @return
	 * The qUESTION
	 */
	@JsonProperty("QUESTION")
	public String getQUESTION() {
		return qUESTION;
	}

	/**
	 *
	 * @param qUESTION
	 * The QUESTION
	 */
	@JsonProperty("QUESTION")
	public void setQUESTION(String qUESTION) {
		this.qUESTION = qUESTION;
	}

	/**
	 *
	 * @return
	 * The tYPE
	 */
	@JsonProperty("TYPE")
	public String getTYPE() {
		return tYPE;
	}

	/**
	 *
	 * @param tYPE
	 * The TYPE
	 */
	@JsonProperty("TYPE")
	public void setTYPE(String tYPE) {
		this.tYPE = tYPE;
	}

	/**
	 *
	 * @return
	 * The oTYPE
	 */
	@JsonProperty("OTYPE")
	public String getOTYPE() {
		return oTYPE;
	}

	/**
	 *
	 * @param oTYPE
	 * The OTYPE
	 */
	@JsonProperty("OTYPE")
	public void setOTYPE(String oTYPE) {
		this.oTYPE = oTYPE;
	}

	/**
	 *
	 * @return
	 * The oPTION1
	 */
	@JsonProperty("OPTION1")
	public String getOPTION1() {
		return oPTION1;
	}

	/**
	 *
	 * @param oPTION1
	 * The OPTION1
	 */
	@JsonProperty("OPTION1")
	public void setOPTION1(String oPTION1) {
		this.oPTION1 = oPTION1;
	}

	/**
	 *
	 * @return
	 * The oPTION2
	 */
	@JsonProperty("OPTION2")
	public String getOPTION2() {
		return oPTION2;
	}

	/**
	 *
	 * @param oPTION2
	 * The OPTION2
	 */
	@JsonProperty("OPTION2")
	public void setOPTION2(String oPTION2) {
		this.oPTION2 = oPTION2;
	}

	/**
	 *
	 * @return
	 * The oPTION3
	 */
	@JsonProperty("OPTION3")
	public String getOPTION3() {
		return oPTION3;
	}

	/**
	 *
	 * @param oPTION3
	 * The OPTION3
	 */
	@JsonProperty("OPTION3")
	public void setOPTION3(String oPTION3) {
		this.oPTION3 = oPTION3;
	}

	/**
	 *
	 * @return
	 * The oPTION4
	 */
	@JsonProperty("OPTION4")
	public String getOPTION4() {
		return oPTION4;
	}

	/**
	 *
	 * @param oPTION4
	 * The OPTION4
	 */
	@JsonProperty("OPTION4")
	public void setOPTION4(String oPTION4) {
		this.oPTION4 = oPTION4;
	}

	/**
	 *
	 * @return
	 * The oPTION5
	 */
	@JsonProperty("OPTION5")
	public String getOPTION5() {
		return oPTION5;
	}

	/**
	 *
	 * @param oPTION5
	 * The OPTION5
	 */
	@JsonProperty("OPTION5")
	public void setOPTION5(String oPTION5) {
		this.oPTION5 = oPTION5;
	}


	/**
	 *
	 * @return
	 * The weightage
	 */
	@JsonProperty("weightage")
	public String getWeightage() {
		return weightage;
	}

	/**
	 *
	 * @param weightage
	 * The weightage
	 */
	@JsonProperty("weightage")
	public void setWeightage(String weightage) {
		this.weightage = weightage;
	}

	/**
	 * @return the cONTENTTYPE
	 */
	@JsonProperty("CONTENTTYPE")
	public String getCONTENTTYPE() {
		return cONTENTTYPE;
	}

	/**
	 * @param cONTENTTYPE
	 *            the cONTENTTYPE to set
	 */
	@JsonProperty("CONTENTTYPE")
	public void setCONTENTTYPE(String cONTENTTYPE) {
		this.cONTENTTYPE = cONTENTTYPE;
	}

	/**
	 * @return the DOWNLOADURL
	 */
	@JsonProperty("DOWNLOADURL")
	public String getDOWNLOADURL() {
		return dOWNLOADURL;
	}

	/**
	 * @param dOWNLOADURL
	 *            the DOWNLOADURL to set
	 */
	@JsonProperty("DOWNLOADURL")
	public void setDOWNLOADURL(String dOWNLOADURL) {
		this.dOWNLOADURL = dOWNLOADURL;
	}

	/**
	 * @return the cORRECTANSWER
	 */
	public String getCORRECTANSWER() {
		return cORRECTANSWER;
	}

	/**
	 * @param cORRECTANSWER
	 *            the cORRECTANSWER to set
	 */
	public void setCORRECTANSWER(String cORRECTANSWER) {
		this.cORRECTANSWER = cORRECTANSWER;
	}

	/**
	 * @return the cHECKANS
	 */
	@JsonProperty("CHECKANS")
	public String getCHECKANS() {
		return cHECKANS;
	}

	/**
	 * @param CHECKANS
	 *            the cHECKANS to set
	 */
	@JsonProperty("CHECKANS")
	public void setCHECKANS(String CHECKANS) {
		this.cHECKANS = CHECKANS;
	}

	/**
	 * @return the eXPLANATION
	 */
	@JsonProperty("EXPLANATION")
	public String getEXPLANATION() {
		return eXPLANATION;
	}

	/**
	 * @param eXPLANATION
	 *            the eXPLANATION to set
	 */
	@JsonProperty("EXPLANATION")
	public void setEXPLANATION(String eXPLANATION) {
		this.eXPLANATION = eXPLANATION;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it appear in the next
	 * serialization. Because it is a HashMap, the extra keys are written in no fixed order.
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Called for every key that no property claims; a repeated key keeps the last value.
	 */
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * @return the oPTIONS
	 */
	@JsonProperty("OPTIONS")
	public List<String> getOPTIONS() {
		return oPTIONS;
	}

	/**
	 * @param oPTIONS the oPTIONS to set
	 */
	@JsonProperty("OPTIONS")
	public void setOPTIONS(List<String> oPTIONS) {
		this.oPTIONS = oPTIONS;
	}

	/**
	 * @return the openleft
	 */
	@JsonProperty("openleft")
	public List<Openleft> getOpenleft() {
		return openleft;
	}

	/**
	 * @param openleft the openleft to set
	 */
	@JsonProperty("openleft")
	public void setOpenleft(List<Openleft> openleft) {
		this.openleft = openleft;
	}

	/**
	 * @return the openright
	 */
	@JsonProperty("openright")
	public List<Openleft> getOpenright() {
		return openright;
	}

	/**
	 * @param openright the openright to set
	 */
	@JsonProperty("openright")
	public void setOpenright(List<Openleft> openright) {
		this.openright = openright;
	}

	/**
	 * @return the rOWS
	 */
	@JsonProperty("ROWS")
	public String getROWS() {
		return rOWS;
	}

	/**
	 * @param rOWS the rOWS to set
	 */
	@JsonProperty("ROWS")
	public void setROWS(String rOWS) {
		this.rOWS = rOWS;
	}

	/**
	 * @return the cOLUMNS
	 */
	@JsonProperty("COLUMNS")
	public String getCOLUMNS() {
		return cOLUMNS;
	}

	/**
	 * @param cOLUMNS the cOLUMNS to set
	 */
	@JsonProperty("COLUMNS")
	public void setCOLUMNS(String cOLUMNS) {
		this.cOLUMNS = cOLUMNS;
	}


	/**
	 * The aNSWER
	 */
	@JsonProperty("ANSWER")
	public String getANSWER() {
		return aNSWER;
	}

	/**
	 *
	 * @param aNSWER The ANSWER
	 */
	@JsonProperty("ANSWER")
	public void setANSWER(String aNSWER) {
		this.aNSWER = aNSWER;
	}


	/**
	 * The aNSWERIMAGE
	 */
	@JsonProperty("ANSWERIMAGE")
	public String getANSWERIMAGE() {
		return aNSWERIMAGE;
	}

	/**
	 *
	 * @param aNSWERIMAGE
	 * The ANSWERIMAGE
	 */
	@JsonProperty("ANSWERIMAGE")
	public void setANSWERIMAGE(String aNSWERIMAGE) {
		this.aNSWERIMAGE = aNSWERIMAGE;
	}

	/**
	 *
	 * @return
	 * The dESCRIPTION
	 */
	@JsonProperty("DESCRIPTION")
	public String getDESCRIPTION() {
		return dESCRIPTION;
	}

	/**
	 *
	 * @param dESCRIPTION
	 * The DESCRIPTION
	 */
	@JsonProperty("DESCRIPTION")
	public void setDESCRIPTION(String dESCRIPTION) {
		this.dESCRIPTION = dESCRIPTION;
	}

}
