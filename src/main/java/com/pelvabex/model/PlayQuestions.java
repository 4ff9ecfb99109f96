/*
 * Jackson 1.x data holder for one quiz question read from JSON: question text, image, answer,
 * answer image, description, sequence number, result and message, each bound to its upper-case
 * key. Unknown keys are ignored and absent ones leave the field null.
 */
package com.pelvabex.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayQuestions {

	@JsonProperty("QUESTIONID")
	public String QUESTIONID = null;

	@JsonProperty("QUESTION")
	public String QUESTION = null;

	@JsonProperty("IMAGE")
	public String IMAGE = null;

	@JsonProperty("ANSWER")
	public String ANSWER = null;

	@JsonProperty("DESCRIPTION")
	public String DESCRIPTION = null;
	
	/**
	 * RESULT and MESSAGE are bound in the same object as the question fields, so one parse fills
	 * both.
	 */
	@JsonProperty("RESULT")
	public String RESULT = null;


	/**
	 * SEQNO is a String, so sorting by it compares text; for example "10" sorts before "9" unless
	 * a caller parses it as a number.
	 */
	@JsonProperty("SEQNO")
	public String SEQNO = null;

	@JsonProperty("ANSWERIMAGE")
	public String ANSWERIMAGE = null;
	
	@JsonProperty("MESSAGE")
	public String MESSAGE = null;
	

	public String getQUESTIONID ()
	{
		return QUESTIONID;
	}

	public void setQUESTIONID (String value)
	{
		this.QUESTIONID = value;
	}

	public String getQUESTION ()
	{
		return QUESTION;
	}

	public void setQUESTION (String value)
	{
		this.QUESTION = value;
	}

	public String getIMAGE ()
	{
		return IMAGE;
	}

	public void setIMAGE (String value)
	{
		this.IMAGE = value;
	}

	public String getANSWER ()
	{
		return ANSWER;
	}

	public void setANSWER (String value)
	{
		this.ANSWER = value;
	}

	public String getDESCRIPTION ()
	{
		return DESCRIPTION;
	}

	public void setDESCRIPTION (String value)
	{
		this.DESCRIPTION = value;
	}
	
	public String getRESULT ()
	{
		return RESULT;
	}

	public void setRESULT (String value)
	{
		this.RESULT = value;
	}
	
	public String getSEQNO ()
	{
		return SEQNO;
	}

	public void setSEQNO (String value)
	{
		this.SEQNO = value;
	}

	public String getANSWERIMAGE ()
	{
		return ANSWERIMAGE;
	}

	public void setANSWERIMAGE (String value)
	{
		this.ANSWERIMAGE = value;
	}
	
	public String getMESSAGE ()
	{
		return MESSAGE;
	}

	public void setMESSAGE (String value)
	{
		this.MESSAGE = value;
	}
	
}
