/*
 * Plain holder for an integer USERID and a SENDTO list of integer IDs; USERID is 0 and SENDTO is
 * null until set.
 */
package com.pelvabex.model;

import java.util.ArrayList;

public class BirthdayWishesRequest {
    private int USERID;

    public int getUSERID() {
        return USERID;
    }

    public void setUSERID(int USERID) {
        this.USERID = USERID;
    }

    private ArrayList<Integer> SENDTO;

    public ArrayList<Integer> getSENDTO() {
        return SENDTO;
    }

    public void setSENDTO(ArrayList<Integer> SENDTO) {
        this.SENDTO = SENDTO;
    }
}
