/*
 * Read-only row for one group in a result summary: the group name, a group count, a question count
 * and an average, all strings, plus an int index.
 */
package com.pelvabex.model;

public class Model_SARResult {
    private String groupName, groupCount, questionCount, average;
    private int index;

    /**
     * The int index comes before the average string, so callers must pass avg last. Counts and
     * averages are stored as given, with no numeric parsing.
     */
    public Model_SARResult(String groupName, String groupCount, String questionCount, int index, String avg) {
        this.groupName = groupName;
        this.groupCount = groupCount;
        this.questionCount = questionCount;
        this.index = index;
        this.average = avg;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public String getAverage() {
        return average;
    }

    public int getIndex() {
        return index;
    }
}
