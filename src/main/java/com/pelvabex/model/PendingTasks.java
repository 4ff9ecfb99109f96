/*
 * Plain holder for one pending task: the user it belongs to, the notification it points at through
 * notificationId_FK, and its sent, scheduled and expiry dates. The nine-argument constructor fills
 * every field except coachID through the setters, so coachID stays 0 until setCoachID is called.
 */
package com.pelvabex.model;

import java.util.Date;

public class PendingTasks {

    private String request = null;
    private String userName = null;
    private String userId = null;
    /**
     * Primitive int, so an unset coach id reads as 0 rather than null.
     */
    private int coachID;

    private String title;
    private long notificationId_FK;
    /**
     * These dates are stored as given, null included; nothing in this class compares them with the
     * current time.
     */
    private Date expiryOn, sentOn, scheduledOn;

    private String module_name = null;


    public PendingTasks() {
    }

    public PendingTasks(String req,String name,String userId,String module,long notificationId_FK,
                        String title,Date expiryOn,Date sentOn,Date scheduledOn) {

        this.setRequest(req);
        this.setUserName(name);
        // setId stores the user id, not a row id; getId returns the same userId string.
        this.setId(userId);
        // The module value lands in module_name and is read back with getModule.
        this.setModule(module);
        this.setNotificationId_FK(notificationId_FK);
        this.setTitle(title);
        this.setExpiryOn(expiryOn);
        this.setSentOn(sentOn);
        this.setScheduledOn(scheduledOn);

    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String name) {
        this.userName = name;
    }


    public String getId() {
        return userId;
    }

    public String getModule() {
        return module_name;
    }

    public long getNotificationId_FK() {
        return notificationId_FK;
    }

    public void setId(String id) {
        this.userId =  id;
    }

    public void setModule(String mod) {
        this.module_name = mod;
    }

    public void setNotificationId_FK(long notificationId_FK) {
        this.notificationId_FK = notificationId_FK;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getExpiryOn() {
        return expiryOn;
    }

    public void setExpiryOn(Date expiryOn) {
        this.expiryOn = expiryOn;
    }

    public Date getSentOn() {
        return sentOn;
    }

    public void setSentOn(Date sentOn) {
        this.sentOn = sentOn;
    }

    public Date getScheduledOn() {
        return scheduledOn;
    }

    public void setScheduledOn(Date scheduledOn) {
        this.scheduledOn = scheduledOn;
    }

    public int getCoachID() {
        return coachID;
    }

    public void setCoachID(int coachID) {
        this.coachID = coachID;
    }
}
