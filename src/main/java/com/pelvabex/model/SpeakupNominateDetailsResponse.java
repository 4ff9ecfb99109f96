/*
 * Extends the SpeakUp reply, so it also carries the inherited RESULT and CHOICES, and adds lists
 * of QUALITIES and USERS for a nomination screen. Each Quality and each user holds a local
 * selected flag that the screen can toggle. Quality equality covers text, ID and weightage but
 * never the flag, so toggling it does not change a quality's identity. Users has no equals or
 * hashCode and compares by instance.
 */
package com.pelvabex.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpeakupNominateDetailsResponse extends SpeakUpResponseModel {
	/**
	 * Both lists start empty, so a reply missing QUALITIES or USERS still yields lists that can be
	 * iterated.
	 */
	@JsonProperty("QUALITIES")
	public List<Quality> QUALITIES = new ArrayList<>();
	@JsonProperty("USERS")
	public List<Users> USERS = new ArrayList<>();

	public java.util.List<Quality> getQUALITIES() {
		return QUALITIES;
	}

	public void setQUALITIES(java.util.List<Quality> QUALITIES) {
		this.QUALITIES = QUALITIES;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Quality {
		@JsonProperty("ID")
		private String Id = null;
		@JsonProperty("QUALITY_TEXT")
		private String qualityText = null;
		/**
		 * Boxed Float, so a missing WEIGHTAGE stays null and is told apart from zero.
		 */
		@JsonProperty("WEIGHTAGE")
		private Float weightage = null;

		/**
		 * Selection state for this instance only; it is left out of equals and hashCode.
		 */
		private boolean isSelected = false;

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			this.Id = id;
		}

		public String getQualityText() {
			return qualityText;
		}

		public void setQualityText(String qualityText) {
			this.qualityText = qualityText;
		}

		public Float getWeightage() {
			return weightage;
		}

		public void setWeightage(Float weightage) {
			this.weightage = weightage;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean v) {
			this.isSelected = v;
		}

		@Override
		public String toString() {
			return getQualityText();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Quality) {
				Quality quality = (Quality) obj;
				// Each field is compared null-safely. Weightage uses Float.equals, which compares
				// bit patterns, so 0.0f and -0.0f differ while NaN equals NaN.
				return (quality.getQualityText() == null ? getQualityText() == null
						: quality.getQualityText().equals(getQualityText()))
						&& (quality.getId() == null ? getId() == null : quality.getId().equals(getId()))
						&& (quality.getWeightage() == null ? getWeightage() == null
								: quality.getWeightage().equals(getWeightage()));

			}
			return false;
		}

		@Override
		public int hashCode() {
			// Folds text, ID and weightage in that order, with null counted as 0, keeping hashes
			// consistent with equals. For example, null text, ID hash i and null weightage give
			// 31*(31*0+i)+0 = 31*i.
			int result = getQualityText() == null ? 0 : getQualityText().hashCode();
			result = 31 * result + (getId() == null ? 0 : getId().hashCode());
			result = 31 * result + (getWeightage() == null ? 0 : getWeightage().hashCode());
			return result;
		}

	}

	public java.util.List<Users> getUSERS() {
		return USERS;
	}

	public void setUSERS(java.util.List<Users> USERS) {
		this.USERS = USERS;
	}

	/**
	 * Carries no ignore-unknown annotation, unlike Quality. Instances compare by identity because
	 * equals is not overridden.
	 */
	public static class Users {
		@JsonProperty("USERNAME")
		private String USERNAME = null;
		@JsonProperty("ID")
		private String ID = null;
		@JsonProperty("DEPARTMENT")
		private String DEPARTMENT = null;
		@JsonProperty("DESIGNATION")
		private String DESIGNATION = null;
		@JsonProperty("EMAIL")
		private String EMAIL = null;

		public String getDESIGNATION() {
			return DESIGNATION;
		}

		public void setDESIGNATION(String Designation) {
			this.DESIGNATION = Designation;
		}

		public String getUSERNAME() {
			return USERNAME;
		}

		public void setUSERNAME(String USERNAME) {
			this.USERNAME = USERNAME;
		}

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getDEPARTMENT() {
			return DEPARTMENT;
		}

		public void setDEPARTMENT(String DEPARTMENT) {
			this.DEPARTMENT = DEPARTMENT;
		}

		public String getEMAIL() {
			return EMAIL;
		}

		public void setEMAIL(String EMAIL) {
			this.EMAIL = EMAIL;
		}

		/**
		 * Package-private, unlike the other fields; it is read and written through isSelected and
		 * setSelected.
		 */
		boolean selected = false;

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public String toString() {
			// Appends the email in parentheses only when it is non-null. USERNAME "u1" with EMAIL
			// "e1" gives "u1 (e1)", and with a null email just "u1". A null USERNAME prints as
			// "null".
			return getUSERNAME()
					+ (getEMAIL() != null ? " (" + getEMAIL() + ")" : "");
		}
	}
}
