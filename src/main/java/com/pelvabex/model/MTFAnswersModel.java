package com.pelvabex.model;

/**
 * One answered row of a match-the-following exercise: the left option's id and text, and the
 * answer paired with it.
 */
public class MTFAnswersModel {

    private String id;
    private String question;
    private String answer;

    public MTFAnswersModel(String id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
