/*
 * Holds one notification record and moves it between Android components as a Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, with the two flags as
 * single bytes and each optional date as a long where -1 means null. CREATOR is what the Parcel
 * framework uses to rebuild instances. isExpired and isScheduled compare the expiry and scheduled
 * dates with the clock at the moment of the call.
 */
package com.pelvabex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class NotificationHistoryModel implements Parcelable {

    /**
     * Written and read first in the parcel; the no-argument and four-argument constructors leave
     * it 0.
     */
    long id;
    private String notificationId;
    private String notificationType;
    private String notificationTitle;
    private String notificationMessage;
    private String notificationJson;
    /**
     * viewedOn, respondedOn, expiryOn and scheduledOn may be null and come back as null after a
     * parcel round trip.
     */
    private Date sentOn, receivedOn, viewedOn, respondedOn, expiryOn, scheduledOn;
    /**
     * Only isActive has an initializer; isFavorite starts false. The Parcel constructor overwrites
     * both from the stream.
     */
    private boolean isFavorite,isActive = true;

    private int messageId;
    private String messageStatus;

    public NotificationHistoryModel() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong value.
     */
    protected NotificationHistoryModel(Parcel in) {
        id = in.readLong();
        notificationId = in.readString();
        notificationType = in.readString();
        notificationTitle = in.readString();
        notificationMessage = in.readString();
        isFavorite = in.readByte() != 0;
        notificationJson = in.readString();
        // sentOn and receivedOn are always rebuilt as Date objects, so after a round trip they are
        // never null.
        sentOn = new Date(in.readLong());
        receivedOn = new Date(in.readLong());
        // -1 marks a date that was not set
        long viewedTime = in.readLong();
        // Example: a viewedOn of 1000 ms is written as 1000 and read back as new Date(1000); an
        // unset viewedOn is written as -1 and read back as null.
        viewedOn = viewedTime != -1 ? new Date(viewedTime) : null;
        long respondedTime = in.readLong();
        respondedOn = respondedTime != -1 ? new Date(respondedTime) : null;
        isActive = in.readByte()!= 0;
        long expiryTime = in.readLong();
        expiryOn = expiryTime != -1 ? new Date(expiryTime) : null;
        long scheduledTime = in.readLong();
        scheduledOn = scheduledTime != -1 ? new Date(scheduledTime) : null;
        messageId = in.readInt();
        messageStatus = in.readString();
    }

    /**
     * Fills only the title, message, favorite flag and receivedOn; id stays 0 and the other dates
     * stay null, including sentOn.
     */
    public NotificationHistoryModel(String title, String message, boolean fav, Date receivedOn) {
        this.notificationTitle = title;
        this.notificationMessage = message;
        this.isFavorite = fav;
        this.receivedOn = receivedOn;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationJson() {
        return notificationJson;
    }

    public void setNotificationJson(String notificationJson) {
        this.notificationJson = notificationJson;
    }

    public Date getSentOn() {
        return sentOn;
    }

    public void setSentOn(Date sentOn) {
        this.sentOn = sentOn;
    }

    public Date getReceivedOn() {
        return receivedOn;
    }

    public void setReceivedOn(Date receivedOn) {
        this.receivedOn = receivedOn;
    }

    public Date getViewedOn() {
        return viewedOn;
    }

    public void setViewedOn(Date viewedOn) {
        this.viewedOn = viewedOn;
    }

    public Date getRespondedOn() {
        return respondedOn;
    }

    public void setRespondedOn(Date respondedOn) {
        this.respondedOn = respondedOn;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * The Android Parcel machinery looks this field up by name, so it must stay public, static and
     * called CREATOR.
     */
    public static final Creator<NotificationHistoryModel> CREATOR = new Creator<NotificationHistoryModel>() {
        @Override
        public NotificationHistoryModel createFromParcel(Parcel in) {
            return new NotificationHistoryModel(in);
        }

        @Override
        public NotificationHistoryModel[] newArray(int size) {
            return new NotificationHistoryModel[size];
        }
    };

    public Date getExpiryOn() {
        return expiryOn;
    }

    public void setExpiryOn(Date expiryOn) {
        this.expiryOn = expiryOn;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public Date getScheduledOn() {
        return scheduledOn;
    }

    public void setScheduledOn(Date scheduledOn) {
        this.scheduledOn = scheduledOn;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(notificationId);
        dest.writeString(notificationType);
        dest.writeString(notificationTitle);
        dest.writeString(notificationMessage);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(notificationJson);
        // getTime is called directly here, so sentOn and receivedOn must be non-null whenever an
        // instance is parceled.
        dest.writeLong(sentOn.getTime());
        dest.writeLong(receivedOn.getTime());
        // -1 marks a date that was not set
        dest.writeLong(viewedOn != null ? viewedOn.getTime() : -1);
        dest.writeLong(respondedOn != null ? respondedOn.getTime() : -1);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeLong(expiryOn != null ? expiryOn.getTime() : -1);
        dest.writeLong(scheduledOn != null ? scheduledOn.getTime() : -1);
        dest.writeInt(messageId);
        dest.writeString(messageStatus);
    }

    /**
     * True only when an expiry date is set and the current time is strictly after it; with no
     * expiry date the notification never counts as expired.
     */
    public boolean isExpired(){
        Date currentDate = new Date();
        return getExpiryOn() != null && currentDate.after(getExpiryOn());
    }

    /**
     * True while scheduledOn lies in the future; once that time passes, or when no schedule is
     * set, it returns false. Example: scheduledOn one hour ahead gives true now and false after
     * the hour.
     */
    public boolean isScheduled(){
        Date currentDate = new Date();
        return getScheduledOn() != null && currentDate.before(getScheduledOn());
    }

    @Override
    public String toString() {
        // Includes the message text and JSON payload, so logging this prints the full notification
        // content.
        return "NotificationHistoryModel{" +
                "id=" + id +
                ", notificationId='" + notificationId + '\'' +
                ", notificationType='" + notificationType + '\'' +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationMessage='" + notificationMessage + '\'' +
                ", notificationJson='" + notificationJson + '\'' +
                ", sentOn=" + sentOn +
                ", receivedOn=" + receivedOn +
                ", viewedOn=" + viewedOn +
                ", respondedOn=" + respondedOn +
                ", expiryOn=" + expiryOn +
                ", scheduledOn=" + scheduledOn +
                ", isFavorite=" + isFavorite +
                ", isActive=" + isActive +
                ", messageId=" + messageId +
                ", messageStatus='" + messageStatus + '\'' +
                '}';
    }
}
