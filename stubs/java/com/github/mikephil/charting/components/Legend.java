// Stand-in for MPAndroidChart 3.0's Legend: not served here (JitPack only); one colour square and label per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private float formSize = 8f;
    private float xEntrySpace = 6f;

    /**
     * The size is in dp.
     */
    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /**
     * The space between entries, in dp.
     */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
