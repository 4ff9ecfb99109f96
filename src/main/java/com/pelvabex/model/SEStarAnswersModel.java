package com.pelvabex.model;

/**
 * One rated question of the SE star exercise, sent as an ANSWER element with ID, QUESTION,
 * GROUP and ANSWER.
 */
public class SEStarAnswersModel {

    private String id;
    private String question;
    private String group;
    private String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
