/*
 * Turns a JSON array of question entries into Serializable objects with id, seqno, content text
 * and group name, the same shape SEStarQuestionModel parses. Values are set only through the
 * public constructor or parseListFrom, because every setter is private.
 */
package com.pelvabex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class STEQuestionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = null;
	private String seqno = null;
	private String contextText = null;
	private String group = null;

	/**
	 * Empty Constructor
	 */
	private STEQuestionModel() {
	}

	/**
	 * Normal Constructor
	 */
	public STEQuestionModel(String id, String seqno, String contextText, String group) {
		this.setId(id);
		this.setSeqno(seqno);
		this.setContextText(contextText);
		this.setGroup(group);
	}

	public String getId() {
		return id;
	}

	private void setId(String id) {
		this.id = id;
	}

	public String getSeqno() {
		return seqno;
	}

	private void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getContextText() {
		return contextText;
	}

	private void setContextText(String contextText) {
		this.contextText = contextText;
	}

	public String getGroup() {
		return group;
	}

	private void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Null input returns null, while an empty array returns an empty list. Each element is parsed
	 * inside its own try block, so one element lacking, say, group_name is printed and skipped
	 * while the loop goes on with the next index.
	 */
	public static List<STEQuestionModel> parseListFrom(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}

		List<STEQuestionModel> steQuestions = new ArrayList<STEQuestionModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonSteQues = jsonArray.getJSONObject(i);

				STEQuestionModel steQuestion = new STEQuestionModel();
				steQuestion.setId(jsonSteQues.getString("id"));
				steQuestion.setSeqno(jsonSteQues.getString("seqno"));
				// The JSON key is content_text even though the field is contextText.
				steQuestion.setContextText(jsonSteQues.getString("content_text"));
				steQuestion.setGroup(jsonSteQues.getString("group_name"));

				steQuestions.add(steQuestion);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return steQuestions;
	}
}
