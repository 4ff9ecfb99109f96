package com.pelvabex.model;

/**
 * One option button of a match-the-following game, kept as the button's tag. The content is the
 * text, or the image file name when the content type is "I".
 */
public class ImageGameView {

    private String id;
    private String content;
    private String contentType;
    private boolean leftSideView;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setLeftSideView(boolean leftSideView) {
        this.leftSideView = leftSideView;
    }

    /**
     * True only for content type "I", in any case. A null type reads as text.
     */
    public boolean isImage() {
        return "I".equalsIgnoreCase(contentType);
    }
}
