/*
 * Parses star-question entries from a JSON array into Serializable objects holding id, seqno,
 * content text and group name. Every setter is private, so after construction the fields change
 * only inside parseListFrom, which fills a fresh instance per element.
 */
package com.pelvabex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SEStarQuestionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = null;
	private String seqno = null;
	private String contextText = null;
	private String group = null;

	/**
	 * Empty Constructor
	 */
	private SEStarQuestionModel() {
	}

	/**
	 * Normal Constructor
	 */
	public SEStarQuestionModel(String id, String seqno, String contextText, String group) {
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

	/**
	 * Returns null for a null array and an empty list for an empty one. Each element must carry
	 * id, seqno, content_text and group_name; a missing key throws, the stack trace is printed and
	 * only that element is dropped.
	 */
	public static List<SEStarQuestionModel> parseListFrom(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}

		List<SEStarQuestionModel> seStarQuestions = new ArrayList<SEStarQuestionModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonSeStarQues = jsonArray.getJSONObject(i);

				SEStarQuestionModel seStar = new SEStarQuestionModel();
				seStar.setId(jsonSeStarQues.getString("id"));
				seStar.setSeqno(jsonSeStarQues.getString("seqno"));
				// The JSON key content_text feeds the field named contextText.
				seStar.setContextText(jsonSeStarQues.getString("content_text"));
				seStar.setGroup(jsonSeStarQues.getString("group_name"));

				seStarQuestions.add(seStar);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return seStarQuestions;
	}

	public String getGroup() {
		return group;
	}

	private void setGroup(String group) {
		this.group = group;
	}

}
