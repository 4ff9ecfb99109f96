/*
 * Carries a user's profile as returned in JSON, bound by Jackson from upper-case keys onto string
 * fields. Unknown keys are skipped, so extra server fields don't fail parsing. Every value, counts
 * and dates included, stays a String. Only the birth and joining dates get a parsing accessor,
 * which turns yyyy-MM-dd text into a Date or null.
 */
package com.pelvabex.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.jsoup.helper.StringUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfile {
	@JsonProperty("RESULT")
	private String result;
	
	@JsonProperty("NAME")
	private String name;
	
	@JsonProperty("PHONE")
	private String phone;
	
	@JsonProperty("LOCATION")
	private String location;
	
	@JsonProperty("EMPID")
	private String empId;
	
	@JsonProperty("DOB")
	private String dob;
	
	@JsonProperty("EMAIL")
	private String email;
	
	@JsonProperty("DEPARTMENT")
	private String department;
	
	@JsonProperty("DOJ")
	private String doj;
	
	@JsonProperty("CEMPID")
	private String cempID;
	
	@JsonProperty("PROFILEPICTUREURL")
	private String profilePictureURL;
	
	@JsonProperty("PHONEISD")
	private String phoneISD;
	
	@JsonProperty("REFERRALCODE")
	private String referralCode;
	
	/**
	 * Counts arrive as text, and callers must convert them to numbers themselves.
	 */
	@JsonProperty("MAXQRSCANPROFILECOUNT")
	private String maxQRScanProfileCount;
	
	/**
	 * The JSON key TOTALSCANNEDCOUNT feeds totalQRScanProfileCount, so this field's name doesn't
	 * match its key.
	 */
	@JsonProperty("TOTALSCANNEDCOUNT")
	private String totalQRScanProfileCount;
	
	@JsonProperty("PINLOCATION")
	private String pinLocation;
	

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getEmpId() {
		return empId;
	}
	public void setEmpId(String empId) {
		this.empId = empId;
	}
	public String getDob() {
		return dob;
	}
	
	public Date getDobDate(){
		// A new formatter on each call keeps SimpleDateFormat, which holds mutable state, out of
		// shared use.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// StringUtil.isBlank treats null, empty and whitespace-only text as blank, so these return
		// null without parsing.
		if(!StringUtil.isBlank(this.getDob())){
			try {
			// The formatter is lenient by default and parses from the start of the text.
			// "1990-04-12" gives midnight of that day in the device time zone, "1990-02-30" rolls
			// over to March 2, and any text after the date is ignored.
			return sdf.parse(this.getDob());
			} catch (ParseException e) {
				// Malformed text such as "12/04/1990" is logged and yields null, the same result
				// as a blank value.
				e.printStackTrace();
				return null;
			}
		}else{
			return null;
		}			
	}
	
	
	public void setDob(String dob) {
		this.dob = dob;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * Private, so the raw joining date is reachable only through getDojDate.
	 */
	private String getDoj() {
		return doj;
	}
	
	
	/**
	 * Uses the same parsing and null rules as getDobDate, applied to the joining date.
	 */
	public Date getDojDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(!StringUtil.isBlank(this.getDoj())){
			try {
			return sdf.parse(this.getDoj());
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}else{
			return null;
		}			
	}
	public void setDoj(String doj) {
		this.doj = doj;
	}
	public String getCempID() {
		return cempID;
	}
	public void setCempID(String cempID) {
		this.cempID = cempID;
	}


	public String getProfilePictureURL() {
		return profilePictureURL;
	}

	public void setProfilePictureURL(String profilePictureURL) {
		this.profilePictureURL = profilePictureURL;
	}

	public String getPhoneISD() {
		return phoneISD;
	}

	public void setPhoneISD(String phoneISD) {
		this.phoneISD = phoneISD;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public String getMaxQRScanProfileCount() {
		return maxQRScanProfileCount;
	}

	public void setMaxQRScanProfileCount(String maxQRScanProfileCount) {
		this.maxQRScanProfileCount = maxQRScanProfileCount;
	}

	public String getTotalQRScanProfileCount() {
		return totalQRScanProfileCount;
	}

	public void setTotalQRScanProfileCount(String totalQRScanProfileCount) {
		this.totalQRScanProfileCount = totalQRScanProfileCount;
	}

	public String getPinLocation() {
		return pinLocation;
	}

	public void setPinLocation(String pinLocation) {
		this.pinLocation = pinLocation;
	}




}
