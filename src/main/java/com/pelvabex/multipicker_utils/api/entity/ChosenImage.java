package com.pelvabex.multipicker_utils.api.entity;

/**
 * An image a picker has saved to a local file. getMimeType gives the size, in pixels of the
 * longer side, that the image is meant to be shown at; callers pass it as the thumbnail size.
 */
public class ChosenImage {

    private final String filePath;
    private final long mimeType;
    private final int orientation;

    public ChosenImage(String filePath, long mimeType, int orientation) {
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.orientation = orientation;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getMimeType() {
        return mimeType;
    }

    /**
     * The EXIF orientation code of the saved file, 1 (normal) when it has none.
     */
    public int getOrientation() {
        return orientation;
    }
}
