/*
 * Carries what identifies one interactive exercise inside a course so it can be passed between
 * Android components as a Parcelable. It holds the course name, display name, module, page number,
 * content type, content id and a ConflictStrategy. The Parcel constructor and writeToParcel must
 * handle the fields in the same order: three strings, the page int, content type, content id, then
 * the strategy as a Serializable. The getters and setters do no checks, so any field may be null
 * and the page number may be any int.
 */
package com.pelvabex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseLearnInteractiveExerciseModel implements Parcelable {
    /**
     * Android finds this CREATOR field by name to rebuild instances. createFromParcel hands the
     * Parcel to the protected constructor. newArray returns an array of the requested size whose
     * slots are all null.
     */
    @SuppressWarnings("unused")
    public static final Creator<CourseLearnInteractiveExerciseModel>
            CREATOR = new Creator<CourseLearnInteractiveExerciseModel>() {
        @Override
        public CourseLearnInteractiveExerciseModel
        createFromParcel(final Parcel source) {
            return new CourseLearnInteractiveExerciseModel(source);
        }

        @Override
        public CourseLearnInteractiveExerciseModel[] newArray(final int size) {
            return new CourseLearnInteractiveExerciseModel[size];
        }
    };
    private String courseName;
    private String courseDisplayName;
    private String moduleName;
    private int pageNumber;
    private String contentType;
    private ConflictStrategy conflictStrategy;
    private String contentId;

    /**
     * Stores each argument exactly as given, with no null or range checks. The strategy is
     * assigned after contentId here, but only the order used in the Parcel methods matters.
     */
    public CourseLearnInteractiveExerciseModel(final String courseName,
                                               final String courseDisplayName,
                                               final String moduleName,
                                               final int pageNumber,
                                               final String contentType,
                                               final ConflictStrategy strategy,
                                               final String contentId) {
        this.courseName = courseName;
        this.courseDisplayName = courseDisplayName;
        this.moduleName = moduleName;
        this.pageNumber = pageNumber;
        this.contentType = contentType;
        this.contentId = contentId;
        this.conflictStrategy = strategy;
    }

    /**
     * Reads values back in the same order that writeToParcel writes them. If either side is
     * reordered on its own, every later value shifts: contentType would receive the content id,
     * and the int read would meet string data. A null strategy that was written comes back as null
     * through the cast.
     */
    protected CourseLearnInteractiveExerciseModel(final Parcel source) {
        this.courseName = source.readString();
        this.courseDisplayName = source.readString();
        this.moduleName = source.readString();
        this.pageNumber = source.readInt();
        this.contentType = source.readString();
        this.contentId = source.readString();
        this.conflictStrategy = (ConflictStrategy) source.readSerializable();
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    /**
     * The strategy goes last through Java serialization, which is why the reader uses
     * readSerializable and a cast to get it back.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.courseName);
        dest.writeString(this.courseDisplayName);
        dest.writeString(this.moduleName);
        dest.writeInt(this.pageNumber);
        dest.writeString(this.contentType);
        dest.writeString(this.contentId);
        dest.writeSerializable(conflictStrategy);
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

    public void setCourseDisplayName(final String courseDisplayName) {
        this.courseDisplayName = courseDisplayName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public ConflictStrategy getConflictStrategy() {
        return conflictStrategy;
    }

    public void setConflictStrategy(ConflictStrategy conflictStrategy) {
        this.conflictStrategy = conflictStrategy;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
