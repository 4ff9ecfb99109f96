/*
 * Turns a list of notification history entries into pager pages, building one fragment per
 * position on demand. getItem picks the fragment from the entry's notification type. For the
 * thought text, day, audio, video and image types it hands off to helpers that parse the entry's
 * JSON and branch on its THOUGHTRESPONDTYPE value. Most pages receive the entry id under
 * NOTIFICATION_HISTORY_ID_PK plus listClick set to yes. Fallback pages instead receive the
 * message, the id under another key, or the whole entry as a Parcelable. setNotifications replaces
 * the list and notifies the pager, and getItemPosition makes that refresh rebuild every page.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvabex.fragment.BlankFragment;
import com.pelvabex.fragment.FragmentAuctionBid;
import com.pelvabex.fragment.FragmentAuctionStart;
import com.pelvabex.fragment.FragmentAudio;
import com.pelvabex.fragment.FragmentBirthday;
import com.pelvabex.fragment.FragmentMatchTheFollowing;
import com.pelvabex.fragment.FragmentRateOption;
import com.pelvabex.fragment.FragmentSurvey;
import com.pelvabex.fragment.FragmentThoughtEmpSelection;
import com.pelvabex.fragment.FragmentThoughtIdentify;
import com.pelvabex.fragment.FragmentThoughtOption;
import com.pelvabex.fragment.FragmentThoughtQR;
import com.pelvabex.fragment.FragmentThoughtSubmit;
import com.pelvabex.fragment.FragmentThoughtUpload;
import com.pelvabex.fragment.FragmentVideo;
import com.pelvabex.fragment.ImageFragment;
import com.pelvabex.model.NotificationHistoryModel;

import java.util.List;

import org.json.JSONObject;

public class NotificationPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    /**
     * Backs both getCount and getItem by index; it must not be null, since getCount calls size on
     * it.
     */
    private List<NotificationHistoryModel> notifications;

    /**
     * items is kept by reference, so the adapter reads whatever that list holds when the pager
     * next asks.
     */
    public NotificationPagerAdapter(android.support.v4.app.FragmentManager fm, Context context, List<NotificationHistoryModel> items) {
        super(fm);
        this.notifications = items;
    }

    /**
     * The list is replaced before notifying because the notify call makes the pager read getCount
     * and getItem from whatever list is set at that moment.
     */
    public void setNotifications(List<NotificationHistoryModel> notifications) {
        this.notifications = notifications;
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        NotificationHistoryModel notification = notifications.get(position);
        // The type is matched case-insensitively, so SURVEY and survey pick the same page; a null
        // type throws NullPointerException from equalsIgnoreCase.
        final String typeNotification = notification.getNotificationType();
        final long id = notification.getId();
        // Types that need no JSON inspection each get a new fragment carrying the id under
        // NOTIFICATION_HISTORY_ID_PK and listClick set to yes.
        if (typeNotification.equalsIgnoreCase("thoughtoption")) {

            Bundle args = new Bundle();
            args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
            args.putString("listClick", "yes");
            FragmentThoughtOption fragmentThoughtOption = new FragmentThoughtOption();
            fragmentThoughtOption.setArguments(args);
            return fragmentThoughtOption;
        } else if (typeNotification.equalsIgnoreCase("thoughttext")) {
            // thoughttext and thoughtday take the same route: the JSON chooses between the upload,
            // emp_selection and qr_scan pages, and otherwise a blank page with the message.
            return createThoughtFragment(id, notification.getNotificationJson(), notification.getNotificationMessage());
        } else if (typeNotification.equalsIgnoreCase("thoughtday")) {
            return createThoughtFragment(id, notification.getNotificationJson(), notification.getNotificationMessage());
        } else if (typeNotification.equalsIgnoreCase("thoughtaudio")) {
            // Audio, video and image types try the same three respond types first, but fall back
            // to a media page rather than a blank one.
            return createAudioFragment(id, notification.getNotificationJson(), notification);
        } else if (typeNotification.equalsIgnoreCase("thoughtvideo")) {
            return createVideoFragment(id, notification.getNotificationJson(), notification);
        } else if (typeNotification.equalsIgnoreCase("thoughtimage")) {
            return createImageFragment(id, notification.getNotificationJson(), notification);
        } else if (typeNotification.equalsIgnoreCase("SURVEY")) {
            Bundle args = new Bundle();
            args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
            args.putString("listClick", "yes");
            FragmentSurvey fragmentSurvey = new FragmentSurvey();
            fragmentSurvey.setArguments(args);
            return fragmentSurvey;
        } else if (typeNotification.equalsIgnoreCase("thoughtsubmit")) {
            Bundle args = new Bundle();
            args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
            args.putString("listClick", "yes");

            FragmentThoughtSubmit fragmentThoughtSubmit = new FragmentThoughtSubmit();
            fragmentThoughtSubmit.setArguments(args);
            return fragmentThoughtSubmit;
        } else if (typeNotification.equalsIgnoreCase("thoughtrate")) {
            Bundle args = new Bundle();
            args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
            args.putString("listClick", "yes");
            FragmentRateOption fragmentRateOption = new FragmentRateOption();
            fragmentRateOption.setArguments(args);
            return fragmentRateOption;
        } else if (typeNotification.equalsIgnoreCase("thoughtmatch")) {
            Bundle args = new Bundle();
            args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
            args.putString("listClick", "yes");
            FragmentMatchTheFollowing fragmentMatchTheFollowing = new FragmentMatchTheFollowing();
            fragmentMatchTheFollowing.setArguments(args);
            return fragmentMatchTheFollowing;
        } else if (typeNotification.equalsIgnoreCase("thoughtidentify")) {
            Bundle args = new Bundle();
            args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
            args.putString("listClick", "yes");
            FragmentThoughtIdentify fragmentThoughtIdentify = new FragmentThoughtIdentify();
            fragmentThoughtIdentify.setArguments(args);
            return fragmentThoughtIdentify;
        } else if (typeNotification.equalsIgnoreCase("auction")) {
            Bundle args = new Bundle();
            args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
            args.putString("listClick", "yes");
            Fragment fragment = null;
            // An auction with no respondedOn value opens the start page; once it has one, the bid
            // page opens instead, with the same arguments.
            if (notification.getRespondedOn() == null) {
                fragment = new FragmentAuctionStart();
            } else {
                fragment = new FragmentAuctionBid();
            }
            fragment.setArguments(args);
            return fragment;

        } else {
            // Unknown types get a blank page with no arguments, unlike the thought fallback, which
            // passes the message.
            return new BlankFragment();
        }
    }

    /**
     * Returns a respond page only when the JSON has a THOUGHTRESPONDTYPE of upload, emp_selection
     * or qr_scan, compared case-insensitively. A missing key, any other value and a parse failure
     * all reach the fallback: a BlankFragment whose only argument is the message, without the id.
     * For example, a THOUGHTRESPONDTYPE of QR_SCAN yields FragmentThoughtQR, while an object
     * without that key yields the blank page.
     */
    private Fragment createThoughtFragment(long id, String json, String message) {
        try {
            JSONObject object = new JSONObject(json);
            // has is checked before getString, so a missing key goes straight to the fallback
            // without throwing.
            if (object.has("THOUGHTRESPONDTYPE")) {
                String THOUGHTRESPONDTYPE = object.getString("THOUGHTRESPONDTYPE");
                if (THOUGHTRESPONDTYPE.equalsIgnoreCase("upload")) {
                    Bundle args = new Bundle();
                    args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                    args.putString("listClick", "yes");
                    FragmentThoughtUpload fragmentThoughtUpload = new FragmentThoughtUpload();
                    fragmentThoughtUpload.setArguments(args);
                    return fragmentThoughtUpload;
                } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("emp_selection")) {
                    Bundle args = new Bundle();
                    args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                    args.putString("listClick", "yes");
                    FragmentThoughtEmpSelection fragmentThoughtEmpSelection = new FragmentThoughtEmpSelection();
                    fragmentThoughtEmpSelection.setArguments(args);
                    return fragmentThoughtEmpSelection;
                } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("qr_scan")) {
                    Bundle args = new Bundle();
                    args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                    args.putString("listClick", "yes");
                    FragmentThoughtQR fragmentThoughtQR = new FragmentThoughtQR();
                    fragmentThoughtQR.setArguments(args);
                    return fragmentThoughtQR;
                }

            }
        } catch (Exception e) {
            // Exceptions from parsing, such as malformed JSON, are printed and swallowed, so the
            // method still returns a page.
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        Fragment fragment = new BlankFragment();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike createThoughtFragment, this does not check has first: a missing THOUGHTRESPONDTYPE
     * makes getString throw JSONException, which the catch turns into the same FragmentAudio
     * fallback as an unmatched value.
     */
    private Fragment createAudioFragment(long id, String json, NotificationHistoryModel notification) {
        try {
            JSONObject object = new JSONObject(json);
            String THOUGHTRESPONDTYPE = object.getString("THOUGHTRESPONDTYPE");
            if (THOUGHTRESPONDTYPE.equalsIgnoreCase("upload")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtUpload fragmentThoughtUpload = new FragmentThoughtUpload();
                fragmentThoughtUpload.setArguments(args);
                return fragmentThoughtUpload;
            } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("emp_selection")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtEmpSelection fragmentThoughtEmpSelection = new FragmentThoughtEmpSelection();
                fragmentThoughtEmpSelection.setArguments(args);
                return fragmentThoughtEmpSelection;
            } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("qr_scan")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtQR fragmentThoughtQR = new FragmentThoughtQR();
                fragmentThoughtQR.setArguments(args);
                return fragmentThoughtQR;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        // The audio page gets the id under notificationID_PK rather than
        // NOTIFICATION_HISTORY_ID_PK, and gets no listClick flag; notification.getId() is the same
        // value as id.
        args.putLong("notificationID_PK", notification.getId());
        FragmentAudio fragment = new FragmentAudio();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the same respond-type routing as createAudioFragment, but the FragmentVideo fallback
     * receives the entry itself rather than its id.
     */
    private Fragment createVideoFragment(long id, String json, NotificationHistoryModel notification) {
        try {
            JSONObject object = new JSONObject(json);
            String THOUGHTRESPONDTYPE = object.getString("THOUGHTRESPONDTYPE");
            if (THOUGHTRESPONDTYPE.equalsIgnoreCase("upload")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtUpload fragmentThoughtUpload = new FragmentThoughtUpload();
                fragmentThoughtUpload.setArguments(args);
                return fragmentThoughtUpload;
            } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("emp_selection")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtEmpSelection fragmentThoughtEmpSelection = new FragmentThoughtEmpSelection();
                fragmentThoughtEmpSelection.setArguments(args);
                return fragmentThoughtEmpSelection;
            } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("qr_scan")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtQR fragmentThoughtQR = new FragmentThoughtQR();
                fragmentThoughtQR.setArguments(args);
                return fragmentThoughtQR;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        // putParcelable requires NotificationHistoryModel to be Parcelable; the page gets the
        // whole entry under data.
        args.putParcelable("data", notification);

        Fragment fragment = new FragmentVideo();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks a fourth respond type, birthday, after the three shared ones; both the birthday page
     * and the ImageFragment fallback get the whole entry under data instead of the id.
     */
    private Fragment createImageFragment(long id, String json, NotificationHistoryModel notification) {
        try {
            JSONObject object = new JSONObject(json);
            String THOUGHTRESPONDTYPE = object.getString("THOUGHTRESPONDTYPE");
            if (THOUGHTRESPONDTYPE.equalsIgnoreCase("upload")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtUpload fragmentThoughtUpload = new FragmentThoughtUpload();
                fragmentThoughtUpload.setArguments(args);
                return fragmentThoughtUpload;
            } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("emp_selection")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtEmpSelection fragmentThoughtEmpSelection = new FragmentThoughtEmpSelection();
                fragmentThoughtEmpSelection.setArguments(args);
                return fragmentThoughtEmpSelection;
            } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("qr_scan")) {
                Bundle args = new Bundle();
                args.putLong("NOTIFICATION_HISTORY_ID_PK", id);
                args.putString("listClick", "yes");
                FragmentThoughtQR fragmentThoughtQR = new FragmentThoughtQR();
                fragmentThoughtQR.setArguments(args);
                return fragmentThoughtQR;
            } else if (THOUGHTRESPONDTYPE.equalsIgnoreCase("birthday")) {
                Bundle args = new Bundle();
                args.putParcelable("data", notification);
                Fragment fragment = new FragmentBirthday();
                fragment.setArguments(args);
                return fragment;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        args.putParcelable("data", notification);
        Fragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports every page as gone so the pager rebuilds its fragments after setNotifications.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The page count follows the current list, so an empty list shows no pages.
        return notifications.size();
    }
}
