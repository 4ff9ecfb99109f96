/*
 * Shows the birthday wishes the user received as a vertical list, lets them pick senders and posts
 * a thank-you to those picked. onCreate posts a status update, styles the window, reads the wishes
 * from the intent extra "JSON", then either builds the list or, when no wishes came in, fetches
 * quick tips from the server and builds the list from that. Every server reply comes back through
 * onSuccess and is routed by its tag string. Selected user ids arrive as EventBus MessageEvents,
 * which are only received between onStart and onStop; they are stored in userList and switch the
 * thanks button on or off.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.adapter.WishesAdapter;
import com.pelvabex.callback.ResponseCallback;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.QuickTipsModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.service.PostRequest;
import com.pelvabex.util.MessageEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.codehaus.jackson.map.ObjectMapper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Each PostRequest here passes this activity as its callback, so onSuccess must tell the replies
 * apart by the tag given with each request.
 */
public class ActivityBirthdayWishes extends BaseActivity implements ResponseCallback{

    RecyclerView recyclerView;
    TextView txtThanks;
    /**
     * Comes from the intent extra or, after a fetch, from quickTipsModel; while it is null,
     * displayList fetches instead of drawing.
     */
    QuickTipsModel.BirthdayWishesReceived birthdayWishesReceived;
    /**
     * Set only by enableOrDisable, so it stays null until the first selection event and the thanks
     * click sends nothing before then.
     */
    ArrayList<Integer> userList;
    /**
     * Parsed get-quick-tips reply; keeps its previous value (null at first) if parsing throws, in
     * which case displayData does nothing.
     */
    QuickTipsModel quickTipsModel;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_birthday_wishes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getResources().getString(R.string.birthday_wishes));
        updateQuickTipsStatus();
        setStatusBarColor();
        // Must run before displayList, which needs both the wishes field and txtThanks filled in
        // here.
        initializeVariables();
        displayList();
    }

    /**
     * Posts card type "BIRTHDAYWISHESRECEIVED" with 0 under the tag update-quick-tips-status;
     * onSuccess ignores that reply, and failures are only printed.
     */
    private void updateQuickTipsStatus(){
        try{

            String url = ApiUrls.getUpdateQuickTipsStatusUrl();
            String jsonBody = JsonRequestBuilder.buildCardTypeJson(MyApplication.getUserId_2(),0,"BIRTHDAYWISHESRECEIVED");
            new PostRequest(ActivityBirthdayWishes.this,ActivityBirthdayWishes.this, url, jsonBody,false,
                    "update-quick-tips-status",null,null,false);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so selection events only arrive while the screen
        // is started.
        EventBus.getDefault().register(this);
    }

    /**
     * Makes the status bar transparent so the gradient window background shows behind it.
     */
    private void setStatusBarColor(){

        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_gradient_home_page));

    }

    private void initializeVariables(){
        txtThanks = (TextView)findViewById(R.id.txt_birthday_wishes_say_thanks);
        TextView txtSkip = (TextView)findViewById(R.id.txt_birthday_wishes_skip);
        ImageView imgBack = (ImageView)findViewById(R.id.img_back_arrow);
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        if(extra != null){
            try{
                // A payload of another type throws here and is caught, leaving the field null so
                // displayList falls back to fetching.
                birthdayWishesReceived = (QuickTipsModel.BirthdayWishesReceived) extra.get("JSON");
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                    // Guards against clicks before any selection event or after every sender was
                    // deselected.
                    if(userList != null && userList.size() > 0) {

                        String url = ApiUrls.getSendBirthdayThanksUrl();
                        String jsonBody = JsonRequestBuilder.buildSendToJson(MyApplication.getUserId_2(), userList);
                        // The reply comes back under send-birthday-thanks and is shown by
                        // displayBirthdaySuccessPopUp.
                        new PostRequest(ActivityBirthdayWishes.this, ActivityBirthdayWishes.this, url, jsonBody,false,
                                "send-birthday-thanks", null, "Loading", true);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Used only when no wishes were passed in; the reply is handled under the get-quick-tips tag.
     */
    private void getQuickTips(){

        try{

            String url = ApiUrls.getQuickTipsUrl();
            String jsonBody = JsonRequestBuilder.buildUserKeyJson(MyApplication.getUserId_2());
            new PostRequest(ActivityBirthdayWishes.this,ActivityBirthdayWishes.this,url,jsonBody,false,
                    "get-quick-tips",null,"Loading",true);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called twice at most in the fetch path: once from onCreate with no wishes, which triggers
     * the fetch, and again from displayData once the fetched model supplies them.
     */
    private void displayList(){

        try{

            if(birthdayWishesReceived != null) {

                recyclerView = (RecyclerView) findViewById(R.id.recycler_view_birthday_wishes);
                // Sorts the same list object the adapter is given next, so the adapter shows the
                // sorted order.
                sortBirthdaysBasedOnSent(birthdayWishesReceived.getWishes());
                WishesAdapter adapter = new WishesAdapter(ActivityBirthdayWishes.this, birthdayWishesReceived.getWishes(), txtThanks);
                LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityBirthdayWishes.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                try {
                    // Kept in its own try so a divider failure still lets the adapter be attached
                    // below.
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                            LinearLayoutManager.VERTICAL);
                    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.background_recycler_divider));
                    recyclerView.addItemDecoration(dividerItemDecoration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recyclerView.setAdapter(adapter);

            }else{
                getQuickTips();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Boolean.compare ranks false before true, so senders not yet thanked come first;
     * Collections.sort is stable, so ties keep their incoming order, e.g. thanked A, unthanked B,
     * thanked C becomes B, A, C.
     */
    private void sortBirthdaysBasedOnSent(ArrayList<QuickTipsModel.Wishes> wishes){

        Collections.sort(wishes, new Comparator<QuickTipsModel.Wishes>() {
            @Override
            public int compare(QuickTipsModel.Wishes birthdayWishes1, QuickTipsModel.Wishes birthdayWishes2) {
                return Boolean.compare(birthdayWishes1.isThanked(),birthdayWishes2.isThanked());
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can change the button's views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        try{

            // Events carrying no birthday data are ignored.
            if(event.getBirthdayData() != null) {

                enableOrDisable(event.getBirthdayData().getUserList(),
                        event.getBirthdayData().getTxtSend());
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stores the list even when it is empty, so a later thanks click sees the empty list and sends
     * nothing; the button is only changed once txtThanks has been looked up.
     */
    public void enableOrDisable(ArrayList<Integer> userList, TextView txt){

        try{

            if(txtThanks != null){

                this.userList = userList;

                if(userList != null && userList.size() > 0){

                    txtThanks.setClickable(true);
                    txtThanks.setBackground(getResources().getDrawable(R.drawable.button_enabled_blue_gradient));
                }else{
                    txtThanks.setClickable(false);
                    txtThanks.setBackground(getResources().getDrawable(R.drawable.button_disabled_blue_gradient));
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onSuccess(String response, String tag) {

        // Tags not listed here are ignored.
        switch(tag){

            case "send-birthday-thanks" :
                displayBirthdaySuccessPopUp(response);
                break;

            case "get-quick-tips" :
                // Parsing must happen first because displayData reads the quickTipsModel that
                // insertQuickTips sets.
                insertQuickTips(response);
                displayData();
                break;

            case "update-quick-tips-status" :
                break;
        }


    }

    /**
     * When the fetched model has no birthday wishes, shows a dialog that cannot be cancelled, and
     * its OK button closes the screen.
     */
    private void displayData(){

        try{

            if(quickTipsModel != null){

                birthdayWishesReceived = quickTipsModel.getBirthdayWishesReceived();
                if(birthdayWishesReceived != null) {

                    // The field is now set, so displayList takes its drawing branch rather than
                    // fetching again.
                    displayList();
                }else {

                    final Dialog dialog = new Dialog(ActivityBirthdayWishes.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    if (inflater != null) {

                        View layout = inflater.inflate(R.layout.layout_birthday_sent ,null);
                        dialog.setContentView(layout);
                        dialog.setCancelable(false);
                        TextView txt = (TextView)layout.findViewById(R.id.birthday_sent_message);
                        TextView txtOkay = (TextView)layout.findViewById(R.id.birthday_sent_okay);
                        txtOkay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                                // Finishing after dismissing leaves the user with nothing further
                                // to do on this screen.
                                finish();

                            }
                        });
                        txt.setText("Happy Birthday");

                        Window window = dialog.getWindow();

                        if (window != null) {

                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.gravity = Gravity.CENTER;
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                            // Leaves 100 pixels of screen width free, e.g. a 1080-pixel screen
                            // gives a 980-pixel dialog.
                            wlp.width = displayMetrics.widthPixels - 100;
                            window.setBackgroundDrawable(new ColorDrawable
                                    (android.graphics.Color.TRANSPARENT));
                            window.setAttributes(wlp);
                        }
                    }
                    dialog.show();

                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Parses the reply with Jackson and caches the raw reply in the database only when its result
     * reads SUCCESS in any letter case.
     */
    private void insertQuickTips(String response){


        ObjectMapper mapper = new ObjectMapper();

        try{

            quickTipsModel = mapper.readValue(response,QuickTipsModel.class);
            // A missing result field throws here and is caught, so nothing is saved, but
            // quickTipsModel is already set and displayData still uses it.
            if(quickTipsModel.getResult().equalsIgnoreCase("SUCCESS")){

                DatabaseHelper db = new DatabaseHelper(this);
                db.saveQuickTips(response);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Shows the server's MESSAGE field in the same dialog layout as displayData; nothing is shown
     * when the response is null.
     */
    private void displayBirthdaySuccessPopUp(String response){

        try {

            if (response != null) {
                // Unparsable JSON throws here, is caught below, and no dialog appears.
                JSONObject jsonObject = new JSONObject(response);
                final Dialog dialog = new Dialog(ActivityBirthdayWishes.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                if (inflater != null) {

                    View layout = inflater.inflate(R.layout.layout_birthday_sent , null);
                    dialog.setContentView(layout);
                    dialog.setCancelable(false);
                    TextView txt = (TextView)layout.findViewById(R.id.birthday_sent_message);
                    TextView txtOkay = (TextView)layout.findViewById(R.id.birthday_sent_okay);
                    txtOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            // Closing the screen after the thanks is sent keeps already-thanked
                            // senders from being sent again from the stale list.
                            finish();

                        }
                    });
                    txt.setText(jsonObject.optString("MESSAGE"));

                    Window window = dialog.getWindow();

                    if (window != null) {

                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.gravity = Gravity.CENTER;
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        // Leaves 80 pixels of screen width free, e.g. a 1080-pixel screen gives a
                        // 1000-pixel dialog.
                        wlp.width = displayMetrics.widthPixels - 80;
                        window.setBackgroundDrawable(new ColorDrawable
                                (android.graphics.Color.TRANSPARENT));
                        window.setAttributes(wlp);
                    }
                }
                dialog.show();

            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
