/*
 * Loads Speak Up feedback details from the server and shows them as tabs. onCreate starts a
 * GenericAsyncTask for the feedback URL, and the HuddleInterface callbacks act only when
 * caller_name equals that URL, ignoring case. onPreExecute shows a progress dialog and
 * doInBackground posts the user id and keeps the raw response in result. postExecute then
 * dismisses the dialog and builds a TabPagerAdapter from the parsed JSON.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.pelvabex.adapter.TabPagerAdapter;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.GenericAsyncTask;
import com.pelvabex.util.HuddleInterface;
import com.pelvabex.util.UrlRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySpeakUp extends BaseAppCompatActivity implements HuddleInterface{

    /**
     * Stays null until onPreExecute shows the dialog, hence the null check before dismissing.
     */
    private ProgressDialog mProgressDialog = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Raw response written by doInBackground and read by postExecute, so it is only meaningful
     * after the request has run.
     */
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getResources().getString(R.string.speakup_title));

        // SERIAL_EXECUTOR runs tasks one at a time in submission order.
        new GenericAsyncTask(this, ApiUrls.getSpeakupFeedbackDetailsUrl()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        viewPager = (ViewPager)findViewById(R.id.pager);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_speakup;
    }

    @Override
    public void doInBackground(String caller_name) {
        MyApplication mApplication = (MyApplication) activity.getApplication();
        if(caller_name.equalsIgnoreCase(ApiUrls.getSpeakupFeedbackDetailsUrl()))
        {
            // The request body is the user id from MyApplication.getUserId_2 wrapped by
            // JsonRequestBuilder.
            String postData = JsonRequestBuilder.buildUserIdPayloadJson(MyApplication.getUserId_2());
            result = UrlRequester.post(activity, ApiUrls.getSpeakupFeedbackDetailsUrl(), postData, false);
        }
    }

    @Override
    public void postExecute(String caller_name) {
        // isShowing guards against dismissing a dialog that is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if(caller_name.equalsIgnoreCase(ApiUrls.getSpeakupFeedbackDetailsUrl()))
        {
            try {
                // Tabs are built only when the response has a TABNAMES key; otherwise, or when
                // parsing fails, the pager stays without an adapter.
                JSONObject responseData = new JSONObject(result);
                if(responseData.has("TABNAMES")){
                    TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, responseData);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreExecute(String caller_name) {
        mProgressDialog = ProgressDialog.show(activity, "", "Loading...");
    }
}
