package com.pelvabex.util;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * EventBus event. It carries either a birthday-wish selection or a server error message from
 * the offline sync.
 */
public class MessageEvent {

    private BirthdayData birthdayData;
    private boolean serverError;
    private String serverErrorMsg;

    public MessageEvent(BirthdayData birthdayData) {
        this.birthdayData = birthdayData;
    }

    public MessageEvent(boolean serverError, String serverErrorMsg) {
        this.serverError = serverError;
        this.serverErrorMsg = serverErrorMsg;
    }

    public BirthdayData getBirthdayData() {
        return birthdayData;
    }

    public boolean isServerError() {
        return serverError;
    }

    public String getServerErrorMsg() {
        return serverErrorMsg;
    }

    /**
     * The selected colleague ids and the send button that reflects the selection.
     */
    public static class BirthdayData {
        private TextView txtSend;
        private ArrayList<Integer> userList;

        public BirthdayData() {
        }

        public TextView getTxtSend() {
            return txtSend;
        }

        public void setTxtSend(TextView txtSend) {
            this.txtSend = txtSend;
        }

        public ArrayList<Integer> getUserList() {
            return userList;
        }

        public void setUserList(ArrayList<Integer> userList) {
            this.userList = userList;
        }
    }
}
