/*
 * Plays one video chosen by intent extras: a complete path, a raw resource name, or a file name
 * resolved against a folder. It can also stream an original URL, or show a download button when
 * the local file is missing. A playback error opens a one-time dialog that offers a download.
 * Completion advances the pager of the course screen recorded in the "activity" preferences, then
 * closes the player. When the player is opened from a notification history row that has not been
 * viewed, it reports status "V" to the server and stores the viewed time. Two AsyncTasks share
 * mProgressDialog, and onDestroy dismisses it.
 */
package com.pelvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.util.Date;

public class ActivityVideoPlayer extends BaseActivity {
	
	private static final String TAG = "ActivityVideoPlayer";
	
	private VideoView videoHolder;
	private String mVideoURL;
	private boolean local;
	/**
	 * Folder for downloaded videos; when it is null or empty, the default local video directory is
	 * used and the download branch is skipped.
	 */
	private String mVideoFolderPath = null;
	/**
	 * True means USER_VIDEO is already a complete path or URI and is used unchanged.
	 */
	private boolean isPathComplete = false;
	private String notificationId = null;
	/**
	 * Primary key of the notification history row; 0 means the player was not opened from a
	 * notification, which enables the pager advance and the closing toast.
	 */
	private long notificationID_PK = 0;
	private NotificationHistoryModel notificationHistoryModel = null;
	/**
	 * Reset to false in onCreate and set to true once a video plays to completion.
	 */
	public static boolean isDisplayed;
	/**
	 * Ensures only the first playback error opens the download dialog.
	 */
	private boolean isErrorFallbackHandled = false;
	private boolean isHideToastOnClose = false;
	/**
	 * Created only when a notification primary key greater than 0 is supplied.
	 */
	private DatabaseHelper db;
	private String mVideoOriginalDownloadUrl = null;
	private TextView btnDownload = null;
	private ImageView imgPlaceHolder;
	/**
	 * Shared by both AsyncTasks, so it holds whichever dialog was shown last.
	 */
	private ProgressDialog mProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDisplayed = false;
		try
		{
			Intent i = getIntent();
			if (i.getExtras() != null) 
			{
				mVideoURL = i.getExtras().getString("USER_VIDEO");
				mVideoFolderPath = i.getExtras().getString("USER_VIDEO_FOLDER_PATH");
				isPathComplete = i.getExtras().getBoolean("USER_VIDEO_PATH_COMPLETE",false);
				isHideToastOnClose = i.getExtras().getBoolean("HIDE_TOAST_ON_CLOSE",false);
				mVideoOriginalDownloadUrl = i.getExtras().getString("USER_VIDEO_ORIGINAL_URL");
				local = i.getExtras().getBoolean("LOCAL",false);
			} 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Loads the history row to get the server-side notification id; a failure is printed and
		// leaves the model null, which skips the viewed update below.
		if(getIntent().hasExtra("NOTIFICATION_HISTORY_ID_PK"))
		{
			notificationID_PK = getIntent().getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
			
			try{
				if(notificationID_PK>0){
					db = new DatabaseHelper(ActivityVideoPlayer.this);
					notificationHistoryModel = db.getNotificationHistoryById(notificationID_PK);
					notificationId = notificationHistoryModel.getNotificationId();
				}
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		btnDownload = (TextView) findViewById(R.id.btn_download);
		imgPlaceHolder = (ImageView) findViewById(R.id.img_place_holder_video);
		if (getActionBar() != null)
			getActionBar().hide();

		getWindow().setFormat(PixelFormat.UNKNOWN);
		videoHolder = (VideoView) findViewById(R.id.videoView1);

		MediaController mediaController = new MediaController(this);
		videoHolder.setMediaController(mediaController);

		//Using Resources
		int videoID = DataUtil.getResourceIdFromName(this, mVideoURL, "raw");
		
		if(isPathComplete)
		{
			mVideoURL = mVideoURL;
		}
		//Using Resources
		else if(videoID > 0)
			mVideoURL = "android.resource://" + getPackageName() + "/" + videoID;
		else
		{
			if(mVideoFolderPath != null && mVideoFolderPath.length()>0)
				mVideoURL = mVideoFolderPath + File.separator + mVideoURL;
			else
				mVideoURL = BaseActivity.localVideoDirPath + File.separator + mVideoURL;
		}

		videoHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "MediaPlayer_onError: what: " + what + ", Extra: " + extra);
				
				// Returning false for a repeat error leaves it to the VideoView's default
				// handling; returning true below marks the error as handled.
				if(isErrorFallbackHandled)
					return false;
				isErrorFallbackHandled = true;
				
				// Both dialogs offer the same actions; only the message depends on connectivity.
				if(!(new ConnectionDetector(ActivityVideoPlayer.this).isConnectingToInternet()))
				{
					ShowDialogMediaError(ActivityVideoPlayer.this, getString(R.string.dialog_media_player_download_media_when_no_internet));
				}
				else
				{
					ShowDialogMediaError(ActivityVideoPlayer.this, getString(R.string.dialog_media_player_download_media_when_internet));
				}
				return true;
			}
		});
		
		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				isDisplayed  = true;
				SharedPreferences sharedpreferences2;
				sharedpreferences2 = getSharedPreferences("activity",Context.MODE_PRIVATE);
				String page = sharedpreferences2.getString("activity", "nothing");
				
				// The pager advance applies only when not opened from a notification. For example,
				// "CS" with the pager on item 2 moves it to item 3; an unknown value or "nothing"
				// changes no pager.
				if(notificationID_PK==0){
					switch (page) {
					case "CS":
						if(ActivityConflictStrategies.mViewPager!=null){
							ActivityConflictStrategies.mViewPager.setCurrentItem(ActivityConflictStrategies.mViewPager.getCurrentItem() + 1);
						}
						break;
					case "TD":
						if(ActivityTeamDevelopment.mViewPager!=null){
							ActivityTeamDevelopment.mViewPager.setCurrentItem(ActivityTeamDevelopment.mViewPager.getCurrentItem() + 1);
						}
						break;
					case "FB":
						if(ActivityFeedBack.mViewPager!=null){
							ActivityFeedBack.mViewPager.setCurrentItem(ActivityFeedBack.mViewPager.getCurrentItem() + 1);
						}
						break;
					case "EP":
						if(Activity_ExecutivePresence.mViewPager!=null){
							Activity_ExecutivePresence.mViewPager.setCurrentItem(Activity_ExecutivePresence.mViewPager.getCurrentItem() + 1);
						}
						break;
					}
				}
				mp.stop();
				finish();
				if(notificationID_PK==0 && !isHideToastOnClose)
					Toast.makeText(getApplicationContext(), "Please tap the screen to move forward", Toast.LENGTH_SHORT).show();
			}
		});

		
		File videofile = new File(mVideoURL);
		// A local launch with an original URL streams that URL directly and ignores the resolved
		// path.
		if(local && mVideoOriginalDownloadUrl!=null && !mVideoOriginalDownloadUrl.isEmpty())
		{
			playVideo(mVideoOriginalDownloadUrl);
		}
		else if(!videofile.exists() && mVideoOriginalDownloadUrl!=null && !mVideoOriginalDownloadUrl.isEmpty() &&
				 mVideoFolderPath!=null && !mVideoFolderPath.isEmpty())
		{
			videoHolder.setVisibility(View.GONE);
			imgPlaceHolder.setVisibility(View.VISIBLE);
			btnDownload.setVisibility(View.VISIBLE);
			btnDownload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					if((new ConnectionDetector(ActivityVideoPlayer.this)).isConnectingToInternet())
						downloadAndPlayVideo(mVideoOriginalDownloadUrl, mVideoFolderPath);
					else
						AlertUtility.showDialog(ActivityVideoPlayer.this, 
								"No Internet connection available to download the file.", 
								null, R.drawable.ic_info, new DismissListener() {
									@Override
									public void onDismiss() {
									}
								});
				}
			});
		}
		else
			playVideo(mVideoURL);
		
		// The viewedOn check means the status is sent only on the first view. db is non-null here
		// because it is created whenever the primary key is greater than 0.
		if(notificationID_PK > 0 && notificationHistoryModel != null && notificationHistoryModel.getViewedOn()==null){
			updateNotificationStatus(notificationId, "V", null);
			notificationHistoryModel.setViewedOn(new Date());
			db.updateNotificationHistory(notificationHistoryModel);
		}
	}
	
	/**
	 * Not cancelable, so the user must choose Close (finish) or OK (download or return Home).
	 */
	private void ShowDialogMediaError(Context context, String msg)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setCancelable(false)
		.setTitle(context.getString(R.string.dialog_media_player_download_media))
		.setMessage(msg)
		.setNegativeButton(context.getString(R.string.dialog_media_player_btn_close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				finish();
			}
		})
		.setPositiveButton(context.getString(R.string.dialog_media_player_btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				
				// Downloads only when online and both the URL and the folder are known; otherwise
				// it closes the player and brings Home to the top.
				if((new ConnectionDetector(ActivityVideoPlayer.this)).isConnectingToInternet() && mVideoOriginalDownloadUrl!=null 
						&& !mVideoOriginalDownloadUrl.isEmpty() 
						&& mVideoFolderPath != null && !mVideoFolderPath.isEmpty()){
					downloadAndPlayVideo(mVideoOriginalDownloadUrl, mVideoFolderPath);
				}
				else{
					finish();
					Intent i = new Intent(ActivityVideoPlayer.this, ActivityHome.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});
		
		AlertDialog ad = dialog.create();
		ad.show();
	}
	
	/**
	 * Posts the notification id, action code and answer key; this screen sends action "V" with a
	 * null key.
	 */
	private void updateNotificationStatus(String notificationID, String action, String ansKey){
		String api = ApiUrls.getUpdateNotificationUrl();
		String json = JsonRequestBuilder.buildIdTypeAnswerJson(notificationID, action, ansKey);
		
		new SendToServerTaskUpdateNotificationStatus(ActivityVideoPlayer.this).execute(api, json);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.videoplayer;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The toast is skipped for notification launches or when HIDE_TOAST_ON_CLOSE was set.
		if(notificationID_PK==0 && !isHideToastOnClose)
			Toast.makeText(getApplicationContext(), "Please tap the screen to move forward", Toast.LENGTH_SHORT).show();
	}
	
	private void downloadAndPlayVideo(String mVideoOriginalDownloadUrl2, String mVideoFolderPath2) {
		new DownloadFileTask(ActivityVideoPlayer.this).execute(mVideoOriginalDownloadUrl2, mVideoFolderPath2);
	}
	
	class DownloadFileTask extends AsyncTask<String, String, String> 
    { 
    	final Context mContext;
    	
    	private DownloadFileTask(Context context)
    	{
    		mContext = context;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The dialog is stored in the shared field so that onPostExecute and onDestroy can
    		// dismiss it.
    		mProgressDialog = ProgressDialog.show(mContext, "", "Downloading Video...");
    	}
    	
		@Override
		protected String doInBackground(String... params) 
		{
			String url = params[0];
			String folderPath = params[1];
			
			// Downloads into the folder, then returns a path built from the folder, the separator
			// and the file name taken from the URL.
			DataUtil.downloadFile(url, folderPath, true);
			
			String fileName = DataUtil.getFileNameFromUrl(url);
			String filePath = folderPath + File.separator + fileName;
			
			return filePath;
		}
		
		@Override
    	protected void onPostExecute(String filePath) {
    		super.onPostExecute(filePath);
    		// Runs on the UI thread, so the VideoView can be switched to the downloaded file
    		// before the dialog is dismissed.
    		playVideo(filePath);
    		if (mProgressDialog != null && mProgressDialog.isShowing())
    				mProgressDialog.dismiss();
    	}
	}
	
	/**
	 * Swaps the placeholder and button for the video view; Uri.parse accepts file paths as well as
	 * android.resource and http URIs.
	 */
	private void playVideo(String filePath) {
		imgPlaceHolder.setVisibility(View.GONE);
		btnDownload.setVisibility(View.GONE);
		videoHolder.setVisibility(View.VISIBLE);
		
		videoHolder.setVideoURI(Uri.parse(filePath));
		videoHolder.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here avoids leaking its window once the activity is gone.
		if(mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> 
    { 
    	private Context mContext = null;
    	
    	SendToServerTaskUpdateNotificationStatus(Context context)
    	{
    		mContext = context;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Shows a blocking "Loading..." dialog while the status update is posted.
    		mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
    	}
    	
    	@Override
    	protected String doInBackground(String... params)
    	{
	    	String url = params[0];
	    	String json = params[1];
	    	String result = UrlRequester.post(mContext, url, json);
    		return result;
    	}

    	@Override
    	protected void onPostExecute(String result) 
    	{
    		super.onPostExecute(result);
    		if(mProgressDialog.isShowing())
    			mProgressDialog.dismiss();
    	}
    }
}
