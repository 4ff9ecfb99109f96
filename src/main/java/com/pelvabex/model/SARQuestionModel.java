/*
 * Parses question entries from a JSON array into Serializable objects carrying id, seqno, two
 * content texts and a group name. Setters are private, so fields are filled only by the public
 * constructor or by parseListFrom, which SARQuestionGroupModel calls on each group's questions
 * array.
 */
package com.pelvabex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SARQuestionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = null;
	private String seqno = null;
	private String contextText = null;
	private String contextText2 = null;
	private String group = null;

	/**
	 * Empty Constructor
	 */
	private SARQuestionModel() {
	}

	/**
	 * Normal Constructor
	 */
	public SARQuestionModel(String id, String seqno, String contextText, String group) {
		// contextText2 is not a constructor argument, so objects built here keep it null.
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
	 * A null array gives null. All five keys, content_text_2 included, are read with getString,
	 * which throws when a key is missing; that element is then logged and left out, so the list
	 * can be shorter than the input.
	 */
	public static List<SARQuestionModel> parseListFrom(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}

		List<SARQuestionModel> sarQues = new ArrayList<SARQuestionModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonSarQues = jsonArray.getJSONObject(i);

				SARQuestionModel sarq = new SARQuestionModel();
				sarq.setId(jsonSarQues.getString("id"));
				sarq.setSeqno(jsonSarQues.getString("seqno"));
				sarq.setContextText(jsonSarQues.getString("content_text"));
				sarq.setContextText2(jsonSarQues.getString("content_text_2"));
				sarq.setGroup(jsonSarQues.getString("group_name"));

				sarQues.add(sarq);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sarQues;
	}

	public String getGroup() {
		return group;
	}

	private void setGroup(String group) {
		this.group = group;
	}

	public String getContextText2() {
		return contextText2;
	}

	private void setContextText2(String contextText2) {
		this.contextText2 = contextText2;
	}
}
