/*
 * Abstract base for screens that share one toolbar setup and a set of navigation helpers. onCreate
 * pins the font scale, inflates the layout named by the subclass's getLayoutResource, and wires an
 * optional toolbar as the support action bar. When the launching intent says it came from a push
 * notification, onCreate also starts an offline data sync. Subclasses call the remaining helpers
 * to set or hide the toolbar title, show back navigation, run a named method of their own through
 * MyAsynTask, and launch the video, audio and pending-task screens with filled-in extras.
 */
package com.pelvabex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvabex.util.DataUtil;
import com.pelvabex.util.MyAsynTask;
import com.pelvabex.util.OfflineDataSyncHelper;

import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by every activity in the process and outlives any single
     * screen. Nothing in this class reads or writes it or the path fields below.
     */
    public static boolean forceUpdateCourseRefresh = false;
    public static String localVideoDirPath;
    public static String localAudioDirPath;
    public static String localImageDirPath;
    public static String localAudioRecordDirPath;
    public static String localNotificationsMediaDirPath;
    private TextView textViewTitle;
    Activity activity;
    private Toolbar toolbar;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the reset font scale.
        adjustFont();
        activity = this;
        setContentView(getLayoutResource());
        // Needs the inflated layout, so it must follow setContentView. getSupportActionBar below
        // then returns the toolbar-backed bar when a toolbar was found.
        configureToolbar();
        actionBar = getSupportActionBar();
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading_message));
        // Both the key's presence and a true value are required; an extra set to false skips the
        // sync.
        if (getIntent().hasExtra("fromPushNotificationDropdown")
                && Boolean.valueOf(getIntent().getBooleanExtra("fromPushNotificationDropdown", false))) {
            performOfflineDataSync(this);
        }
    }

    /**
     * Adjust font size.
     */
    private void adjustFont() {
        // reset the font scale to a default of 1.0
        try {
            final Configuration configuration = getResources().getConfiguration();
            configuration.fontScale = (float) 1.0;
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Makes sp scale exactly like dp. With density 2.0, scaledDensity becomes 2.0, so 14sp
            // draws as 28px whatever text size the user chose in system settings.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getLayoutResource();

    /* Method to call function in background,
     * this will also start a progressbar blocking the UI
     * @param function name of the function to be called in background
     * @param callback after the completion of function , name of this will be the callback
     * @param data An object data that can be sent from the caller another function
     */
    void startBackgroundTask(String function, String callback, Object data) {
        Method functionObject, callbackObject;
        Class cArg1[] = new Class[]{String.class};
        Class cArg2[] = new Class[0];
        try {
            // getDeclaredMethod looks only at methods declared by the runtime subclass itself, not
            // inherited ones. The worker must take no arguments and the callback exactly one
            // String.
            functionObject = getClass().getDeclaredMethod(function, cArg2);
            callbackObject = getClass().getDeclaredMethod(callback, cArg1);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // A misspelled name or a wrong signature ends here after a stack trace, and no task
            // starts.
            return;
        }
        // The two Method objects are the task's parameters, worker first. The last argument is
        // true, the position where BaseAppCompatActivity passes its showProgress flag.
        new MyAsynTask(this, data, R.string.processing, false, true).execute(functionObject, callbackObject);
    }


    /**
     * This method will move to Pending task view
     */
    void StartPendingTaskView() {
        startActivity(new Intent(this, ActivityPendingTasks.class));
    }


    private void configureToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                textViewTitle = (TextView) findViewById(R.id.toolbarTitle);
                // From here getSupportActionBar returns a bar backed by this toolbar. Its own
                // title is blanked so that only the toolbarTitle view shows text.
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setTitle("");
                }

            }
            // Runs for every layout, so the custom title stays hidden until setToolbarTitle is
            // called; with no toolbar it does nothing.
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
        // Does nothing when the layout lacks either the toolbar or its toolbarTitle view.
        if ((toolbar != null) && (textViewTitle != null)) {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(title);
        }
    }

    void setBackNavigationWithTitle(String title, int titleColor) {
        // actionBar was captured in onCreate, so on a layout with no action bar this call has no
        // effect.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
            setSupportActionBar(toolbar);
        }
    }

    private void hideToolBarTitle() {
        if ((toolbar != null) && (textViewTitle != null))
            textViewTitle.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled by setBackNavigationWithTitle arrives here. It is routed
            // through onBackPressed so that any subclass override of back handling also applies.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Function to perform data sync to server
     *
     * @param context
     */
    private void performOfflineDataSync(Context context) {
        try {
            // Exceptions from building or running the sync are printed and swallowed, so a failed
            // sync does not stop the screen from opening.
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
        Intent viewLearnIntent = new Intent(this, ActivityVideoPlayer.class);
        // Only the file name part of the URL goes into USER_VIDEO; the full URL travels separately
        // in USER_VIDEO_ORIGINAL_URL.
        viewLearnIntent.putExtra("USER_VIDEO", DataUtil.getFileNameFromUrl(videoURL));
        viewLearnIntent.putExtra("USER_VIDEO_FOLDER_PATH", folderName);
        viewLearnIntent.putExtra("USER_VIDEO_ORIGINAL_URL", videoURL);
        viewLearnIntent.putExtra("HIDE_TOAST_ON_CLOSE", true);
        startActivity(viewLearnIntent);
    }

    /**
     * This method will start the video view
     *
     * @param videoURL url of the video
     */
    void startVideoView(String videoURL, String folderName, boolean localFile) {
        Intent viewLearnIntent = new Intent(this, ActivityVideoPlayer.class);
        viewLearnIntent.putExtra("USER_VIDEO", DataUtil.getFileNameFromUrl(videoURL));
        viewLearnIntent.putExtra("USER_VIDEO_FOLDER_PATH", folderName);
        viewLearnIntent.putExtra("USER_VIDEO_ORIGINAL_URL", videoURL);
        viewLearnIntent.putExtra("HIDE_TOAST_ON_CLOSE", true);
        // Same extras as the two-argument overload, plus the LOCAL flag.
        viewLearnIntent.putExtra("LOCAL", localFile);
        startActivity(viewLearnIntent);
    }

    /**
     * This method will start the audio player
     *
     * @param audioUrl url of the audio
     */
    void startAudioPlayer(String audioUrl, String folderName) {
        Intent viewLearnIntent = new Intent(this, ActivityAudioPlayer.class);
        viewLearnIntent.putExtra("USER_AUDIO", DataUtil.getFileNameFromUrl(audioUrl));
        viewLearnIntent.putExtra("USER_AUDIO_FOLDER_PATH", folderName);
        viewLearnIntent.putExtra("USER_AUDIO_ORIGINAL_URL", audioUrl);
        viewLearnIntent.putExtra("HIDE_TOAST_ON_CLOSE", true);
        startActivity(viewLearnIntent);
    }

    public void setStatusAndNavigationBarColor() {
        try {
            Window window = activity.getWindow();
            // Runs first inside the try. On a layout without a toolbar it throws, and the catch
            // then skips the window changes below as well.
            toolbar.setBackgroundResource(R.drawable.background_gradient_home_page);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            Drawable finalDrawable = activity.getResources().getDrawable(R.drawable.background_gradient_home_page);
            window.setBackgroundDrawable(finalDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int getCustomActionBarColor() {
        // Returns a drawable resource id, not a color value.
        return R.drawable.level_5_gradient; //default, subclasses may override
    }

}
