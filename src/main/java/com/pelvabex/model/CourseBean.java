/*
 * Holds one course's id, names, order and rateUserCount, along with two JSON arrays as received.
 * getCourseLogoForDisplay scans the logo array for the first entry whose os is android and whose
 * resolution is 1x, and returns that entry's logo string. It returns null when no entry matches.
 */
package com.pelvabex.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseBean {

    /**
     * The fields are package-private, so other classes in this package can read them without the
     * getters.
     */
    int courseID;

    String courseName;
    String courseDisplayName;
    int courseOrder;
    /**
     * The constructor and setters store the given array references, so changes made through the
     * getters affect that same array.
     */
    JSONArray courseDetails;
    JSONArray courseLogoDetails;
    int rateUserCount;

    public CourseBean(int courseID, String courseName, String courseDisplayName, int courseOrder, JSONArray courseDetails, JSONArray courseLogoDetails, int rateUserCount) {
        this.courseID = courseID;
        this.courseName = courseName;
        this.courseDisplayName = courseDisplayName;
        this.courseOrder = courseOrder;
        this.courseDetails = courseDetails;
        this.courseLogoDetails = courseLogoDetails;
        this.rateUserCount = rateUserCount;
    }

    /**
     * Leaves the ints at 0 and the references at null until the setters are called.
     */
    public CourseBean() {
    }


    public int getCourseID() {
        return courseID;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseDisplayName() {
        return courseDisplayName;
    }

    public void setCourseDisplayName(String courseDisplayName) {
        this.courseDisplayName = courseDisplayName;
    }

    public int getCourseOrder() {
        return courseOrder;
    }

    public void setCourseOrder(int courseOrder) {
        this.courseOrder = courseOrder;
    }

    public JSONArray getCourseDetails() {
        return courseDetails;
    }

    public void setCourseDetails(JSONArray courseDetails) {
        this.courseDetails = courseDetails;
    }

    public JSONArray getCourseLogoDetails() {
        return courseLogoDetails;
    }

    public void setCourseLogoDetails(JSONArray courseLogoDetails) {
        this.courseLogoDetails = courseLogoDetails;
    }

    /**
     * For example, with entries for ios 1x, android 2x and android 1x, the third entry's logo is
     * returned. The os and resolution matches are case-sensitive. An entry that is not a
     * JSONObject, or that lacks os, resolution or logo, throws inside the loop; the exception is
     * logged and the scan moves on. This holds even for an android 1x entry that has no logo.
     */
    public String getCourseLogoForDisplay() {
        if (courseLogoDetails == null || courseLogoDetails.length() == 0) {
            return null;
        } else {
            for (int index = 0; index < courseLogoDetails.length(); index++) {
                try {
                    JSONObject jsonObject = (JSONObject) courseLogoDetails.get(index);
                    String os = jsonObject.getString("os");
                    String resolution = jsonObject.getString("resolution");
                    String logo = jsonObject.getString("logo");
                    if (os.equals("android") && resolution.equals("1x")) {
                        return logo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Also reached when the scan finishes without any matching entry.
        return null;
    }

    public int getRateUserCount() {
        return rateUserCount;
    }

    public void setRateUserCount(int rateUserCount) {
        this.rateUserCount = rateUserCount;
    }
}
