package com.pelvabex.util;

/**
 * Process-wide holder of the course position the course screens share: the current lesson and
 * module and the lesson and module totals.
 */
public class ReusableComponents {

    private static ReusableComponents instance;

    public String gLessonName;
    public int gLessonIndex;
    public int gTotalLessons;
    public int gTotalModules;
    public int mMouduleIndex;

    private ReusableComponents() {
    }

    public static synchronized ReusableComponents getInstance() {
        if (instance == null) {
            instance = new ReusableComponents();
        }
        return instance;
    }
}
