/*
 * Gathers the names of media files to download, in four public lists: images, images that must be
 * downloaded again, videos and audio.
 */
package com.pelvabex.model;

import java.util.ArrayList;
import java.util.List;

public class DownloadMediaCacheModel {

    public List<String> listImageName = new ArrayList<>();
    public List<String> listImageNameForceDownload = new ArrayList<>();
    public List<String> listVideoName = new ArrayList<>();
    public List<String> listAudioName = new ArrayList<>();


    /**
     * Appends each of the other model's lists to the matching list here. Duplicate names are kept,
     * and a null model throws NullPointerException.
     */
    public void addAll(DownloadMediaCacheModel model) {
        listImageName.addAll(model.listImageName);
        listImageNameForceDownload.addAll(model.listImageNameForceDownload);
        listVideoName.addAll(model.listVideoName);
        listAudioName.addAll(model.listAudioName);
    }
}
