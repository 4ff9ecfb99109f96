/*
 * Plain holder for one reminder tied to a notification through notificationId_FK, with an alarm
 * time and a category string.
 */
package com.pelvabex.model;

import java.util.Date;

public class NotificationReminderModel {

    private long id;
    private long notificationId_FK;
    private Date alarmTime;
    private String reminderCategory;

    public NotificationReminderModel() {
    }

    /**
     * Leaves id at 0; it is only set through setId.
     */
    public NotificationReminderModel(long notifID, Date time, String eventSetting) {
        this.setNotificationId_FK(notifID);
        this.setAlarmTime(time);
        this.setReminderCategory(eventSetting);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNotificationId_FK() {
        return notificationId_FK;
    }

    public void setNotificationId_FK(long notificationId_FK) {
        this.notificationId_FK = notificationId_FK;
    }

    public Date getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Date alarmTime) {
        this.alarmTime = alarmTime;
    }

    /**
     * True only when alarmTime is set and already past at the moment of the call; a null alarm
     * time never counts as expired.
     */
    public boolean isExpired(){
        Date currentTime = new Date();
        return getAlarmTime() != null && currentTime.after(getAlarmTime());
    }

    public String getReminderCategory() {
        return reminderCategory;
    }

    public void setReminderCategory(String reminderCategory) {
        this.reminderCategory = reminderCategory;
    }

}
