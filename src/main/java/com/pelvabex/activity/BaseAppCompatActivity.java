/*
 * Abstract base for screens that get the same toolbar, font-scale and helper setup as
 * BaseActivity. It also keeps a loading ProgressDialog and a title Typeface as fields for
 * subclasses, and animates every screen change. finish, startActivity and startActivityForResult
 * are overridden so that each call is followed by a horizontal slide transition. Background work
 * goes through startBackgroundTask, which looks up two methods of the subclass by name and hands
 * them to MyAsynTask. Most methods wrap their body in try/catch and only print failures.
 */
package com.pelvabex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelvabex.util.DataUtil;
import com.pelvabex.util.MyAsynTask;
import com.pelvabex.util.OfflineDataSyncHelper;

import java.lang.reflect.Method;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    Activity activity;
    ProgressDialog progressDialog;
    TextView textViewTitle;
    Toolbar toolbar;
    ActionBar actionBar;
    Typeface titleTypeFace;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One try covers every step, so a failure part way leaves later fields unset; for example,
        // if setContentView throws, toolbar, actionBar, titleTypeFace and progressDialog all stay
        // null.
        try {
            adjustFont();
            activity = this;
            setContentView(getLayoutResource());
            configureToolbar();
            actionBar = getSupportActionBar();
            // Loaded from the app's assets on each creation; a missing file throws here and skips
            // the dialog setup below.
            titleTypeFace = Typeface.createFromAsset(getAssets(), "TitleFontRegular.otf");
            // Built but not shown; subclasses decide when to show it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading_message));
            if (getIntent().hasExtra("fromPushNotificationDropdown")
                    && Boolean.valueOf(getIntent().getBooleanExtra("fromPushNotificationDropdown", false))) {
                performOfflineDataSync(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Adjust font size.
     */
    private void adjustFont() {
        //adjust font scale
        // reset the font scale to a default of 1.0
        try {
            final Configuration configuration = getResources().getConfiguration();
            configuration.fontScale = (float) 1.0;
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Same reset as in BaseActivity: scaledDensity is set equal to density, for example
            // 3.0 and 3.0, so sp sizes ignore the system text size setting.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getLayoutResource();

    /**
     * Configure toolbar.
     */
    private void configureToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                textViewTitle = (TextView) findViewById(R.id.toolbarTitle);
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setTitle("");
                }

            }
            // Always called, so the title view starts hidden until setToolbarTitle shows it.
            hideToolBarTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set toolbar title.
     *
     * @param title title
     */
    void setToolbarTitle(String title) {
        try {
            if ((toolbar != null) && (textViewTitle != null)) {
                textViewTitle.setVisibility(View.VISIBLE);
                textViewTitle.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set backward toolbar navigation.
     *
     * @param title    title.
     * @param titleColor item.
     */
    void setBackNavigationWithTitle(String title, int titleColor) {
        try {
            if (actionBar != null) {
                // Acts only when onCreate captured an action bar; the toolbar is then set as the
                // support action bar again.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(title);
                setSupportActionBar(toolbar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hideToolBarTitle() {
        try {
            if ((toolbar != null) && (textViewTitle != null))
                textViewTitle.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Method to call function in background,
     * this will also start a progressbar blocking the UI
     * @param function name of the function to be called in background
     * @param callback after the completion of function , name of this will be the callback
     * @param data An object data that can be sent from the caller another function
     */
    void startBackgroundTask(String function, String callback, Object data) {
        // This entry point always shows the progress indicator; the private overload lets the
        // caller choose.
        startBackgroundTask(function, callback, data, true);
    }

    private void startBackgroundTask(String function, String callback, Object data, boolean showProgress) {
        try {
            Method functionObject, callbackObject;
            Class cArg[] = new Class[]{};
            Class cArg1[] = new Class[]{String.class};

            try {
                // Lookup is by exact name on the runtime subclass only, ignoring inherited
                // methods. The worker takes no parameters and the callback one String; if either
                // is missing, the method returns without starting a task.
                functionObject = getClass().getDeclaredMethod(function, cArg);
                callbackObject = getClass().getDeclaredMethod(callback, cArg1);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return;
            }
            // showProgress fills the last constructor argument, and the task receives the worker
            // and callback Methods in that order.
            new MyAsynTask(this, data, R.string.processing, false, showProgress).execute(functionObject, callbackObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slide must follow finish directly, because overridePendingTransition applies to
        // the transition that was just requested.
        overridePendingTransitionExit();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every startActivity from this class or a subclass, including startVideoView and
        // startAudioPlayer, gets the enter slide.
        overridePendingTransitionEnter();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransitionEnter();
    }

    /**
     * Overrides the pending Activity transition by performing the "Enter" animation.
     */
    private void overridePendingTransitionEnter() {
        // The new screen slides in from the right while this one slides out to the left; the exit
        // pair reverses the direction.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Overrides the pending Activity transition by performing the "Exit" animation.
     */
    private void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    /**
     * Function to perform data sync to server
     *
     * @param context context.
     */
    private void performOfflineDataSync(Context context) {
        try {
            // Exceptions from the sync are printed and swallowed, so a failed sync does not stop
            // onCreate.
            OfflineDataSyncHelper offDataSyncHelper = new OfflineDataSyncHelper(context, true);
            offDataSyncHelper.syncToServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will start the video view
     *
     * @param videoURL url of the video
     */
    void startVideoView(String videoURL, String folderName) {
        try {
            Intent viewLearnIntent = new Intent(this, ActivityVideoPlayer.class);
            // Only the file name part of the URL goes into USER_VIDEO; the full URL is sent
            // separately.
            viewLearnIntent.putExtra("USER_VIDEO", DataUtil.getFileNameFromUrl(videoURL));
            viewLearnIntent.putExtra("USER_VIDEO_FOLDER_PATH", folderName);
            viewLearnIntent.putExtra("USER_VIDEO_ORIGINAL_URL", videoURL);
            viewLearnIntent.putExtra("HIDE_TOAST_ON_CLOSE", true);
            startActivity(viewLearnIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will start the audio player
     *
     * @param audioUrl url of the audio
     */
    void startAudioPlayer(String audioUrl, String folderName) {
        try {
            Intent viewLearnIntent = new Intent(this, ActivityAudioPlayer.class);
            viewLearnIntent.putExtra("USER_AUDIO", DataUtil.getFileNameFromUrl(audioUrl));
            viewLearnIntent.putExtra("USER_AUDIO_FOLDER_PATH", folderName);
            viewLearnIntent.putExtra("USER_AUDIO_ORIGINAL_URL", audioUrl);
            viewLearnIntent.putExtra("HIDE_TOAST_ON_CLOSE", true);
            startActivity(viewLearnIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
