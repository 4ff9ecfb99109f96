/*
 * Holds one pairing of a left and a right option: each side's id, name and Button, plus start and
 * end x/y points as ints. Instances order by left id, through either compareTo or the equivalent
 * COMPARE_BY_ID comparator, and print as their id pair.
 */
package com.pelvabex.model;

import android.widget.Button;

import java.util.Comparator;

public class UserOpinion implements Comparable<UserOpinion>{
	String leftId;//left option id
	String rightId;// right option id	
	Button leftTag;
	Button rightTag;
	
	String leftOption;//left option name
	String rightOption;// right option name
	/**
	 * Start and end coordinates are stored as given; nothing here checks or relates them to each
	 * other.
	 */
	int startXPoint;
	int startYPoint;
	int endXPoint;
	int endYPoint;
	
	public Button getLeftTag() {
		return leftTag;
	}
	public void setLeftTag(Button leftTag) {
		this.leftTag = leftTag;
	}
	public Button getRightTag() {
		return rightTag;
	}
	public void setRightTag(Button rightTag) {
		this.rightTag = rightTag;
	}
	public String getLeftOption() {
		return leftOption;
	}
	public void setLeftOption(String leftOption) {
		this.leftOption = leftOption;
	}
	/**
	 * @return the rightOption
	 */
	public String getRightOption() {
		return rightOption;
	}
	/**
	 * @param rightOption the rightOption to set
	 */
	public void setRightOption(String rightOption) {
		this.rightOption = rightOption;
	}
	public int getStartXPoint() {
		return startXPoint;
	}
	public void setStartXPoint(int startXPoint) {
		this.startXPoint = startXPoint;
	}
	public int getStartYPoint() {
		return startYPoint;
	}
	public void setStartYPoint(int startYPoint) {
		this.startYPoint = startYPoint;
	}
	public void setEndXPoint(int endXPoint) {
		this.endXPoint = endXPoint;
	}
	public int getEndYPoint() {
		return endYPoint;
	}
	public void setEndYPoint(int endYPoint) {
		this.endYPoint = endYPoint;
	}
	public int getEndXPoint() {
		return endXPoint;
	}
	public String getLeftId() {
		return leftId;
	}
	public void setLeftId(String leftId) {
		this.leftId = leftId;
	}
	public String getRightId() {
		return rightId;
	}
	public void setRightId(String rightId) {
		this.rightId = rightId;
	}
	
	/**
	 * Gives the same order as compareTo, for sorting with an explicit comparator. Ordering uses
	 * String.compareTo, so ids compare character by character and "10" sorts before "9".
	 */
	public static Comparator<UserOpinion> COMPARE_BY_ID = new Comparator<UserOpinion>() {
		public int compare(UserOpinion one, UserOpinion other){
			return one.getLeftId().compareTo(other.getLeftId());
		}
	};
		
	/**
	 * Compares by left option id.
	 */
	@Override
	public int compareTo(UserOpinion o) {
		// A null left id on either side throws NullPointerException.
		return this.getLeftId().compareTo(o.getLeftId());
	}
	/**
	 * Ids print as stored, so ids 3 and 7 give "[3,7]", and a missing id prints as null.
	 */
	public String toString() {
		return "["+this.getLeftId()+","+this.getRightId()+"]";
	}
}
