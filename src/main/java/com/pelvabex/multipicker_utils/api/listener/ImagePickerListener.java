package com.pelvabex.multipicker_utils.api.listener;

import com.pelvabex.multipicker_utils.api.entity.ChosenImage;

import java.util.List;

/**
 * Receives the images a picker produced, and its status messages.
 */
public interface ImagePickerListener {

    void onImagesChosen(List<ChosenImage> images);

    void onStatusChanged(String status);
}
