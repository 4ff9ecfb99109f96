/*
 * A serializable data holder for one content row of a course page. The constructor fixes the ten
 * core fields, and the rest stay null, 0 or false until their setters run. Getters and setters
 * read and write the fields directly, with no checks or copies. Question, answer, content type and
 * content id have no setters, so they cannot change after construction.
 */
package com.pelvabex.model;

import java.io.Serializable;
import java.util.List;

/**
 * One content row of a course page, built from the course details. question and answer are the
 * page's two text lines (for an exercise, answer names the screen that runs it), file is the
 * row's media or extra value, and content_type tells how the row is shown (0 text, 1 video,
 * 2 and 6 image, 3 bubble, 4 cover flow, 5 and 7 audio). It goes into a Parcel through Java
 * serialization, so every field, the question lists included, must stay Serializable.
 */
public class ConflictStrategy implements Serializable {

    /**
     * A fixed version id keeps existing serialized rows readable after compatible edits to the
     * class. Changing it makes Java reject older serialized data with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String courseName;
    private String lessonName;
    private int pageNumber;
    private String question;
    private String answer;
    private String file;
    /**
     * Any int is accepted and stored, and nothing in this class limits it to the codes listed
     * above.
     */
    private int content_type;
    private String contentId;
    /**
     * Only label1 and label2 come from the constructor, so label3 to label5 read as null until
     * their setters are called.
     */
    private String label1, label2, label3, label4, label5;

    private String type;
    private String explanation;
    private String answerPosition;
    private String assessLevel;
    /**
     * These three media fields are separate from file and start as null.
     */
    private String image, video, audio;
    private String contentDesc;
    private String contentCategory;
    /**
     * Both flags start false until set from the course details.
     */
    private boolean check_answer;
    private boolean computeAnswer;
    /**
     * The question sets are kept here as raw JSON text, and this class never parses or validates
     * them.
     */
    private String imQuestionsJsonString;
    private String mtfQuestionsJsonString;
    /**
     * Each list field holds a reference to the caller's list, so the caller's later changes show
     * through the getter.
     */
    private List<SARQuestionGroupModel> sarQuestionGroup;
    private List<SEStarQuestionModel> seStarQuestions;
    private List<STEQuestionModel> sTeQuestion;

    /**
     * The constructor sets none of the media, explanation, flag or question-list fields, so
     * callers must use the setters for those.
     */
    public ConflictStrategy(String courseName, String lessonName, int pageNumber, String question, String answer,
                            String file, int content_type, String contentId, String label1, String label2) {
        this.courseName = courseName;
        this.lessonName = lessonName;
        this.pageNumber = pageNumber;
        this.question = question;
        this.answer = answer;
        this.file = file;
        this.content_type = content_type;
        this.contentId = contentId;
        this.label1 = label1;
        this.label2 = label2;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * No range check is made here, so zero and negative page numbers are stored as given.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * This returns the raw code given to the constructor, which callers switch on to choose how
     * the row is shown.
     */
    public int getContent_type() {
        return content_type;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getLabel3() {
        return label3;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    public String getLabel4() {
        return label4;
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
    }

    public String getLabel5() {
        return label5;
    }

    public void setLabel5(String label5) {
        this.label5 = label5;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getAnswerPosition() {
        return answerPosition;
    }

    public void setAnswerPosition(String answerPosition) {
        this.answerPosition = answerPosition;
    }

    public void setAssessLevel(String assessLevel) {
        this.assessLevel = assessLevel;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    /**
     * The primitive field is autoboxed, so this never returns null, but comparing results with ==
     * is unreliable, so compare with equals or unbox first.
     */
    public Boolean isCheck_answer() {
        return check_answer;
    }

    public void setCheck_answer(boolean check_answer) {
        this.check_answer = check_answer;
    }

    /**
     * This is boxed like isCheck_answer, so it returns false until setComputeAnswer(true) is
     * called.
     */
    public Boolean getComputeAnswer() {
        return computeAnswer;
    }

    public void setComputeAnswer(boolean computeAnswer) {
        this.computeAnswer = computeAnswer;
    }

    public String getImQuestionsJsonString() {
        return imQuestionsJsonString;
    }

    public void setImQuestionsJsonString(String imQuestionsJsonString) {
        this.imQuestionsJsonString = imQuestionsJsonString;
    }

    public String getMtfQuestionsJsonString() {
        return mtfQuestionsJsonString;
    }

    public void setMtfQuestionsJsonString(String mtfQuestionsJsonString) {
        this.mtfQuestionsJsonString = mtfQuestionsJsonString;
    }

    public List<SARQuestionGroupModel> getSarQuestionGroup() {
        return sarQuestionGroup;
    }

    /**
     * The list is not copied, so sharing one list between rows means edits to it change every row
     * that holds it.
     */
    public void setSarQuestionGroup(List<SARQuestionGroupModel> sarQuestionGroup) {
        this.sarQuestionGroup = sarQuestionGroup;
    }

    public List<SEStarQuestionModel> getSeStarQuestions() {
        return seStarQuestions;
    }

    public void setSeStarQuestions(List<SEStarQuestionModel> seStarQuestions) {
        this.seStarQuestions = seStarQuestions;
    }

    /**
     * The lowercase s after get follows the field name sTeQuestion, and code that finds properties
     * by name must use this exact spelling.
     */
    public List<STEQuestionModel> getsTeQuestion() {
        return sTeQuestion;
    }

    public void setsTeQuestion(List<STEQuestionModel> sTeQuestion) {
        this.sTeQuestion = sTeQuestion;
    }
}
