// Stand-in for ChipCloud's ChipCloudConfig: not served here (JitPack only); the chip colours and select mode.
package fisk.chipcloud;

import android.graphics.Color;

public class ChipCloudConfig {

    ChipCloud.SelectMode selectMode = ChipCloud.SelectMode.single;
    int checkedChipColor = Color.parseColor("#4083ff");
    int checkedTextColor = Color.WHITE;
    int uncheckedChipColor = Color.parseColor("#e0e0e0");
    int uncheckedTextColor = Color.BLACK;
    int closeTint = Color.WHITE;
    long closeFadeMs = 0;

    public ChipCloudConfig selectMode(ChipCloud.SelectMode selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ChipCloudConfig checkedChipColor(int color) {
        this.checkedChipColor = color;
        return this;
    }

    public ChipCloudConfig checkedTextColor(int color) {
        this.checkedTextColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedChipColor(int color) {
        this.uncheckedChipColor = color;
        return this;
    }

    public ChipCloudConfig uncheckedTextColor(int color) {
        this.uncheckedTextColor = color;
        return this;
    }

    /**
     * Gives every chip a close mark in the tint colour; closing fades the chip out over fadeMs.
     * This switches the select mode to close.
     */
    public ChipCloudConfig showClose(int tint, long fadeMs) {
        this.selectMode = ChipCloud.SelectMode.close;
        this.closeTint = tint;
        this.closeFadeMs = fadeMs;
        return this;
    }
}
