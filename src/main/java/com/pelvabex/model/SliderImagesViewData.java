package com.pelvabex.model;

import java.util.HashMap;

/**
 * One tutorial slide: its image resource and, per screen density in dpi (the key), the pixel
 * position of the slide's next button.
 */
public class SliderImagesViewData {

    private int imageResource;
    private HashMap<Integer, Coordinates> coordinatesList;

    public SliderImagesViewData(int imageResource, HashMap<Integer, Coordinates> coordinatesList) {
        this.imageResource = imageResource;
        this.coordinatesList = coordinatesList;
    }

    public int getImageResource() {
        return imageResource;
    }

    public HashMap<Integer, Coordinates> getCoordinatesList() {
        return coordinatesList;
    }

    /**
     * A point on the slide in whole pixels, read back as floats for View.setX and setY.
     */
    public static class Coordinates {

        private int x;
        private int y;

        public Coordinates(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
