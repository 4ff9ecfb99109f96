/*
 * Builds question groups from a JSON array: each element supplies group_name and a nested
 * questions array, which is handed to SARQuestionModel.parseListFrom. The setters are private, so
 * values come only from the constructor or this parser.
 */
package com.pelvabex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SARQuestionGroupModel implements Serializable {

	private static final long serialVersionUID = 1L; 

	private String group = null;
	private List<SARQuestionModel> questions = new ArrayList<SARQuestionModel>();

	public SARQuestionGroupModel() {
	}

	public SARQuestionGroupModel(String group, List<SARQuestionModel> questions) {
		this.setGroup(group);
		this.setQuestions(questions);
	}

	/**
	 * Returns null for a null array but an empty list for an empty one. An element that is not an
	 * object or lacks group_name or questions is logged and skipped, so three elements with one
	 * bad one yield a list of two.
	 */
	public static List<SARQuestionGroupModel> parseListFrom(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		List<SARQuestionGroupModel> sarQuestionGroups = new ArrayList<SARQuestionGroupModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonSarQuesGrp = jsonArray.getJSONObject(i);

				SARQuestionGroupModel sarqueGroup = new SARQuestionGroupModel();
				sarqueGroup.setGroup(jsonSarQuesGrp.getString("group_name"));
				sarqueGroup.setQuestions(SARQuestionModel.parseListFrom(jsonSarQuesGrp.getJSONArray("questions")));
				sarQuestionGroups.add(sarqueGroup);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sarQuestionGroups;
	}

	public String getGroup() {
		return group;
	}

	private void setGroup(String group) {
		this.group = group;
	}

	public List<SARQuestionModel> getQuestions() {
		return questions;
	}

	private void setQuestions(List<SARQuestionModel> questions) {
		this.questions = questions;
	}

}
