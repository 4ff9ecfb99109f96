package com.pelvabex.model;

import java.util.List;

/**
 * One row of the pending section on the home screen. The type is "Learn", "Play" or
 * "PendingTasks"; a "PendingTasks" row carries its own task and the whole list it came from.
 */
public class PendingSectionHome {

    private String type;
    private String title;
    private int icon;
    private PendingTasks pendingTasks;
    private List<PendingTasks> pendingTasksList;

    public PendingSectionHome() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A drawable resource id.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public PendingTasks getPendingTasks() {
        return pendingTasks;
    }

    public void setPendingTasks(PendingTasks pendingTasks) {
        this.pendingTasks = pendingTasks;
    }

    public void setPendingTasksList(List<PendingTasks> pendingTasksList) {
        this.pendingTasksList = pendingTasksList;
    }
}
