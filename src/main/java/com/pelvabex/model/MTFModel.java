/*
 * Holds a match-the-following question: its text, a title, a type label for each side, a row
 * count, and left and right lists of options, each option being a string with an int id.
 * NO_OF_ROWS is stored apart from the list sizes, and nothing here checks that they agree.
 */
package com.pelvabex.model;

import java.util.ArrayList;

public class MTFModel {

    private String QUESTION;
    private String TITLE;
    private String LEFT_TYPE;
    private String RIGHT_TYPE;
    private int NO_OF_ROWS;
    private ArrayList<MTFContentModel> LEFT;
    private ArrayList<MTFContentModel> RIGHT;


    public String getQUESTION() {
        return QUESTION;
    }

    public void setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getLEFT_TYPE() {
        return LEFT_TYPE;
    }

    public void setLEFT_TYPE(String LEFT_TYPE) {
        this.LEFT_TYPE = LEFT_TYPE;
    }

    public String getRIGHT_TYPE() {
        return RIGHT_TYPE;
    }

    public void setRIGHT_TYPE(String RIGHT_TYPE) {
        this.RIGHT_TYPE = RIGHT_TYPE;
    }

    public int getNO_OF_ROWS() {
        return NO_OF_ROWS;
    }

    public void setNO_OF_ROWS(int NO_OF_ROWS) {
        this.NO_OF_ROWS = NO_OF_ROWS;
    }

    /**
     * Returns the live list, not a copy. It is null until setLEFT is called, and the same holds
     * for RIGHT.
     */
    public ArrayList<MTFContentModel> getLEFT() {
        return LEFT;
    }

    public void setLEFT(ArrayList<MTFContentModel> LEFT) {
        this.LEFT = LEFT;
    }

    public ArrayList<MTFContentModel> getRIGHT() {
        return RIGHT;
    }

    public void setRIGHT(ArrayList<MTFContentModel> RIGHT) {
        this.RIGHT = RIGHT;
    }

    /**
     * Each list prints through MTFContentModel.toString, e.g. LEFT=[MTFContentModel{option='A',
     * id=1}]. Lists that were never set print as null.
     */
    @Override
    public String toString() {
        return "MTFModel{" +
                "QUESTION='" + QUESTION + '\'' +
                ", TITLE='" + TITLE + '\'' +
                ", LEFT_TYPE='" + LEFT_TYPE + '\'' +
                ", RIGHT_TYPE='" + RIGHT_TYPE + '\'' +
                ", NO_OF_ROWS=" + NO_OF_ROWS +
                ", LEFT=" + LEFT +
                ", RIGHT=" + RIGHT +
                '}';
    }

    /**
     * An inner class, not static, so each option needs an enclosing MTFModel to be created,
     * written as model.new MTFContentModel(). A new option starts with a null option string and id
     * 0.
     */
    public class MTFContentModel {
        private String option;
        private int id;

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "MTFContentModel{" +
                    "option='" + option + '\'' +
                    ", id=" + id +
                    '}';
        }
    }
}
