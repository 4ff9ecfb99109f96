/*
 * Maps a reply with a RESULT string and a list of CHOICES, where each choice has an ID and display
 * text. Choice compares by value on both fields, so lists and sets of choices match by content
 * rather than by instance.
 */
package com.pelvabex.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class SpeakUpResponseModel {
	@JsonProperty("RESULT")
	public String RESULT = null;

	public String getRESULT() {
		return RESULT;
	}

	public void setRESULT(String RESULT) {
		this.RESULT = RESULT;
	}

	/**
	 * Starts as an empty list, so a reply without CHOICES yields an empty list rather than null,
	 * while an explicit JSON null still sets it to null.
	 */
	@JsonProperty("CHOICES")
	public java.util.List<Choice> CHOICES = new ArrayList<>();

	public java.util.List<Choice> getCHOICES() {
		return CHOICES;
	}

	public void setCHOICES(java.util.List<Choice> CHOICES) {
		this.CHOICES = CHOICES;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Choice {

		@JsonProperty("ID")
		private String id = null;
		@JsonProperty("CHOICE_TEXT")
		private String choiceText = null;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getChoiceText() {
			return choiceText;
		}

		public void setChoiceText(String choiceText) {
			this.choiceText = choiceText;
		}

		/**
		 * Returns the display text as is, so a choice with no CHOICE_TEXT renders as null.
		 */
		@Override
		public String toString() {
			return getChoiceText();
		}

		@Override
		public boolean equals(Object obj) {
			// Any non-Choice argument, including null, fails this test and falls through to false.
			if (obj instanceof Choice) {
				Choice choice = (Choice) obj;
				// Each field is compared null-safely: two nulls match, and null never matches a
				// non-null value.
				return (choice.getChoiceText() == null ? getChoiceText() == null
						: choice.getChoiceText().equals(getChoiceText()))
						&& (choice.getId() == null ? getId() == null : choice.getId().equals(getId()));

			}
			return false;
		}

		@Override
		public int hashCode() {
			// Combines the same two fields equals uses, with null counted as 0, so equal choices
			// hash alike. For example, text hash h with a null ID gives 31*h.
			int result = getChoiceText() == null ? 0 : getChoiceText().hashCode();
			return 31 * result + (getId() == null ? 0 : getId().hashCode());
		}

	}

}
