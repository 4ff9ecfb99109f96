/*
 * Shows an auction notification from the local notification history, lets the user enter a
 * pseudonym and submit it, and then moves on to the bid screen. onCreate loads the history row
 * named by the NOTIFICATION_HISTORY_ID_PK extra, which fills notificationHistoryModel,
 * notificationId and auctionEndsInTime. setupTheViewFromJson then parses the row's stored JSON
 * into auction_id, the amount, the media views and a countdown. Submitting posts through
 * SendToServerTaskAuction, whose onPostExecute hands the reply to setSubmitAuction on the main
 * thread. Submit and skip touch the network or database only when a row was loaded.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONObject;

public class Activity_AuctionStart extends BaseActivity
{
	/**
	 * Video thumbnail view, filled only for content type "V".
	 */
	private ImageViewDownloadable buttonVideo;
	private ImageViewDownloadable auction_item_image;
	private TextView question, start_amount, auction_remaining_time;
	/**
	 * Created in setupTheViewFromJson and cancelled in onDestroy so that ticks stop updating views
	 * after the screen is gone.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Milliseconds from the moment the row was loaded until its expiry; this is the countdown's
	 * starting length.
	 */
	private long auctionEndsInTime;
	/**
	 * Stays null until setupTheViewFromJson reads MESSAGEID, and submitAuction sends whatever
	 * value it holds.
	 */
	private String auction_id = null;
	private String strPseudoName;
	private TextView txtPseudoName, video_play_button;
	/**
	 * Kept in fields because the audio and video click listeners read them long after setup
	 * returns.
	 */
	private String downloadUrl = null, folderName = null;
	private LinearLayout bidder_details, btn_action_layout;
	private static final String MyPREFERENCES = "MyPrefs" ;

	private FrameLayout video_thumbnail_wrap;
	private ImageView ic_play_video;

	/**
	 * Server-side notification id taken from the history row, later reused as the id of the
	 * AuctionBid pending task.
	 */
	private String notificationId=null;

    /**
     * Stays null when the extra is missing or non-positive or no row matches, and the submit and
     * skip handlers check it before acting.
     */
    private NotificationHistoryModel notificationHistoryModel=null;
	private  NotificationReminderHelper notificationReminderHelper=null;

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_auction_start;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
		setToolbarTitle("Auction");

		notificationReminderHelper =  new NotificationReminderHelper(this);

		TextView button_auction_start = (TextView) findViewById(R.id.button_auction_start);
		TextView button_submit = (TextView) findViewById(R.id.button_submit);
		TextView button_auction_skip = (TextView) findViewById(R.id.button_auction_skip);

		bidder_details = (LinearLayout) findViewById(R.id.bidder_details);
		btn_action_layout = (LinearLayout) findViewById(R.id.btn_action_layout);

		question = (TextView) findViewById(R.id.auction_desc);
		start_amount = (TextView) findViewById(R.id.auction_amount);
		auction_remaining_time = (TextView) findViewById(R.id.auction_remaining_time);
		auction_item_image = (ImageViewDownloadable) findViewById(R.id.auction_item_image);
		txtPseudoName = (TextView) findViewById(R.id.pseudoName);
		video_play_button = (TextView) findViewById(R.id.video_play_button);

		video_thumbnail_wrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
		buttonVideo = (ImageViewDownloadable) findViewById(R.id.button_video);
		ic_play_video = (ImageView) findViewById(R.id.ic_play_video);

		final LinearLayout lvsubmit = (LinearLayout) findViewById(R.id.lv_submit);

		// INVISIBLE rather than GONE, so the layout keeps the space until Start reveals the
		// details.
		bidder_details.setVisibility(View.INVISIBLE);


        Intent data = getIntent();
        if(data.hasExtra("NOTIFICATION_HISTORY_ID_PK"))
        {
            long notificationId_Pk=data.getLongExtra("NOTIFICATION_HISTORY_ID_PK",0);
			// Only a positive key is looked up, so the default of 0 from a malformed extra is
			// ignored.
			if(notificationId_Pk>0)
			{
                try
                {
                    DatabaseHelper dh = new DatabaseHelper(this);
                    notificationHistoryModel=dh.getNotificationHistoryById(notificationId_Pk);
                    if(notificationHistoryModel!=null)
                    {
                        notificationId=notificationHistoryModel.getNotificationId();

                        // Sets the title and description from the row first; setupTheViewFromJson
                        // later replaces the toolbar title with the JSON TITLE, so this title
                        // stays only if parsing fails before that step.
                        if(notificationHistoryModel.getNotificationTitle()!=null && notificationHistoryModel.getNotificationTitle().length()>0)
                        setToolbarTitle(notificationHistoryModel.getNotificationTitle());

                        if(notificationHistoryModel.getNotificationMessage()!=null && notificationHistoryModel.getNotificationMessage().length()>0)
                        question.setText(notificationHistoryModel.getNotificationMessage());

                        // Must be computed before setupTheViewFromJson, which builds the timer
                        // from it; for example, an expiry 90 seconds away gives 90000 ms.
                        long now = new Date().getTime();
                        this.auctionEndsInTime=notificationHistoryModel.getExpiryOn().getTime()-now;

                        setupTheViewFromJson();
                    }

                }
                catch(Exception e){e.printStackTrace();}
			}
        }



        getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		// The checks run in this order: connectivity, loaded row, not expired, not yet responded,
		// then a non-empty pseudonym; only when all pass is submitAuction called.
		button_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
				boolean isConnected = connectionDetector.isConnectingToInternet();
				if(isConnected)
				{
					if(notificationHistoryModel!=null)
					{
						// Expiry comes from the model itself, not from the on-screen countdown.
						boolean expired=notificationHistoryModel.isExpired();
						if(!expired)
						{
							Date responseDate=notificationHistoryModel.getRespondedOn();
							// A non-null respondedOn is set by setSubmitAuction after a successful
							// submit, so this blocks a second submission of the same row.
							if(responseDate==null)
							{
								strPseudoName = txtPseudoName.getText().toString();

								if(!strPseudoName.isEmpty())
								{
									submitAuction();
								}
								else
								{
									Toast.makeText(Activity_AuctionStart.this,"Please enter pseudo name.",Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								Toast.makeText(Activity_AuctionStart.this, "You have already submitted.", Toast.LENGTH_LONG).show();
							}
						}
						else {
							Toast.makeText(getApplicationContext(), "You can not submit as it is expired", Toast.LENGTH_LONG).show();
						}
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Skipping removes the pending "Auction" task keyed by the server id, deletes the history
		// row by its local key, cancels that row's reminder, and opens the home screen.
		button_auction_skip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Hidden even when no row was loaded.
				bidder_details.setVisibility(View.GONE);
				DatabaseHelper db=new DatabaseHelper(Activity_AuctionStart.this);
                if(notificationHistoryModel!=null)
                {
                    db.deletePendingTasksByUserAndModule(notificationHistoryModel.getNotificationId(), "Auction");
                    db.deleteNotificationHistoryById(notificationHistoryModel.getId());

					notificationReminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel.getId());
					Intent home=new Intent(getApplicationContext(),ActivityHome.class);
                    startActivity(home);
                }
			}
		});

		// One-way switch: reveals the bidder details and submit row and hides the start/skip
		// buttons.
		button_auction_start.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				bidder_details.setVisibility(View.VISIBLE);
				lvsubmit.setVisibility(View.VISIBLE);
				btn_action_layout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// After the default back handling, DataUtil chooses where to go next.
		try
		{
			finish();
			DataUtil.navigateAfterPendingTaskCompleted(this);
		}
		catch(Exception e){e.printStackTrace();}
	}

	private void submitAuction()
    {
		try
		{
			String user_id = MyApplication.getUserId_2();
			String saveAuctionUrl = ApiUrls.getSaveAuctionUrl();
			// The request body carries the user id, the auction_id parsed from the row's JSON, and
			// the pseudonym read at tap time.
			String json = JsonRequestBuilder.buildAuctionPseudonymJson(user_id, auction_id, strPseudoName);
			new SendToServerTaskAuction(this).execute(saveAuctionUrl,json,notificationId,strPseudoName);
		}catch(Exception e){e.printStackTrace();}
	}

    /**
     * Posts the request off the main thread, showing a progress dialog from before the call until
     * the reply has been handled.
     */
    class SendToServerTaskAuction extends AsyncTask<String, String, String>
    {
        private final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskAuction(Context context)
        {
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String...data)
        {
            String url=data[0];
            String json = data[1];

            // The URL and JSON body come from the first two execute arguments given in
            // submitAuction.
            String responseData = UrlRequester.post(mContext, url, json);
            return responseData;
        }

        @Override
        protected void onPostExecute(String responseData)
        {

            super.onPostExecute(responseData);
            try
            {
                // setSubmitAuction catches its own exceptions, so the dismiss below still runs
                // when the reply is bad.
                setSubmitAuction(responseData);
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }catch(Exception e){e.printStackTrace();}
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// The timer exists only if setupTheViewFromJson got as far as creating it.
		if (countDownTimer != null)
        countDownTimer.cancel();
    }

	/**
	 * SUCCESS with a loaded row records the response and schedules the bid step. FAILED shows the
	 * server MESSAGE, and any other RESULT shows a toast. The activity finishes in all three
	 * cases, after FAILED once its message is dismissed. A reply that is not JSON, or has no
	 * RESULT, throws before finish() and leaves the screen open.
	 */
	private void setSubmitAuction(String response)
	{
		try
		{
			JSONObject json = new JSONObject(response);

			if (json.getString("RESULT").equals("SUCCESS") && this.notificationHistoryModel != null) {

				DatabaseHelper db = new DatabaseHelper(this);
				// Clears the pending "Auction" task and stamps respondedOn so that the submit
				// button refuses a repeat.
				db.deletePendingTasksByUserAndModule(this.notificationHistoryModel.getNotificationId(), "Auction");
				notificationHistoryModel.setRespondedOn(new Date());
				db.updateNotificationHistory(notificationHistoryModel);


				// Replaces the row's existing reminder with one scheduled for the bid step.
				notificationReminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel.getId());
				notificationReminderHelper.schedulePushNotificationReminderForAuctionBid5minExpiryReminder(notificationHistoryModel);


				// For example, a notification titled "Vintage Watch" yields the task title "Submit
				// Bid: Vintage Watch".
				String title = "Submit Bid: ";
				title = title + notificationHistoryModel.getNotificationTitle();


				// Queues the bid step as its own pending task under the same server id, linked
				// back to the local row through NotificationId_FK and carrying that row's expiry
				// and sent times.
				PendingTasks pt = new PendingTasks();
				pt.setRequest("AuctionBid");
				pt.setUserName("");
				pt.setId(notificationId);
				pt.setModule("AuctionBid");
				pt.setNotificationId_FK(notificationHistoryModel.getId());
				pt.setTitle(title);
				pt.setExpiryOn(notificationHistoryModel.getExpiryOn());
				pt.setSentOn(notificationHistoryModel.getSentOn());
				db.savePendingTask(pt);

				Intent i = new Intent(this, Activity_AuctionBid.class);
				// The bid screen gets the same local key and reloads the row itself.
				i.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationHistoryModel.getId());
				startActivity(i);
			} else if ("FAILED".equalsIgnoreCase(json.getString("RESULT"))) {
				AlertUtility.showDialog(this, json.getString("RESULT"), json.getString("MESSAGE"), R.drawable.ic_negative, new DismissListener() {
					@Override
					public void onDismiss() {
						finish();
					}
				});
				// Returns so that the finish() below is skipped; for FAILED the dismiss callback
				// finishes instead.
				return;
			} else {
				Toast.makeText(Activity_AuctionStart.this,"Auction Submit Failed",Toast.LENGTH_SHORT).show();
			}
			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Each getString throws when its key is missing, so a missing key leaves the later fields, the
	 * countdown and the media unset; the exception is caught at the end.
	 */
	private void setupTheViewFromJson()
	{
		if(notificationHistoryModel==null)return;
		String json=notificationHistoryModel.getNotificationJson();

		try
		{
			// "0.00" forces two decimals: STARTAMOUNT "150.5" is shown as "150.50", placed after
			// the AUCTIONVALUE text.
			DecimalFormat formatter = new DecimalFormat("0.00");

			JSONObject jobject = new JSONObject(json);
			String auction_question = notificationHistoryModel.getNotificationMessage();
			auction_id = jobject.getString("MESSAGEID");
			String auction_start_amount = jobject.getString("STARTAMOUNT");
			// A non-numeric amount throws NumberFormatException, which is also caught below.
			Double current_amount = Double.parseDouble(auction_start_amount);
			downloadUrl = jobject.getString("DOWNLOADURL");
			String contentType = jobject.getString("CONTENTTYPE");
			String auct_value = jobject.getString("AUCTIONVALUE");
			String title = jobject.getString("TITLE");


			question.setText(auction_question);
			start_amount.setText(auct_value+formatter.format(current_amount).toString());
			setToolbarTitle(title);

			// Ticks once per second across the whole remaining time.
			countDownTimer = new CountDownTimer(auctionEndsInTime, 1000)
			{
				public void onTick(long millisUntilFinished)
				{
					// Trace for 90061000 ms: 90061 s, 1501 min, 25 h and 1 day, with remainders 1
					// s, 1 min and 1 h, giving "1day(s) 01h 01m 01s".
					final int seconds = (int) (millisUntilFinished / 1000);
					final int minutes = seconds / 60;
					final int hours = minutes / 60;
					final int days = hours / 24;

					int seconds_rem = seconds % 60;
					int minutes_rem = minutes % 60;
					int hours_rem = hours % 24;

					String remaining_duration="";

					// The chain picks the largest non-zero unit among the remainders; 3600000 ms
					// shows "01h 00m 00s", and a tick with all remainders zero shows an empty
					// string.
					if(days>0)remaining_duration = String.format("%dday(s) %02dh %02dm %02ds", days, hours_rem, minutes_rem, seconds_rem);
					else if(hours_rem>0)remaining_duration = String.format("%02dh %02dm %02ds", hours_rem, minutes_rem, seconds_rem);
					else if(minutes_rem>0)remaining_duration = String.format("%02dm %02ds", minutes_rem, seconds_rem);
					else if(seconds_rem>0)remaining_duration = String.format("%02ds", seconds_rem);

					auction_remaining_time.setText(remaining_duration);
				}

				public void onFinish()
				{
					auction_remaining_time.setText("");
				}
			}.start();

			// DOWNLOADURL is always present at this point because getString threw otherwise, so
			// only an empty value means there is no media.
			if(!downloadUrl.isEmpty())
			{
				folderName = BaseActivity.localNotificationsMediaDirPath;

				// "I" shows the image, "A" shows a button that starts the audio player, and "V"
				// shows a thumbnail with a play icon; any other code shows nothing.
				if ("I".equals(contentType))
				{
					auction_item_image.setImageForDisplay(downloadUrl, folderName);
					auction_item_image.setVisibility(View.VISIBLE);
				}
				else if("A".equals(contentType))
				{
					video_play_button.setVisibility(View.VISIBLE);
					video_play_button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							startAudioPlayer(downloadUrl, folderName);
						}
					});
				}
				else if("V".equals(contentType))
				{
					// The thumbnail is built from the local copy, named after the URL's file name
					// inside the notifications media folder.
					String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
					String thumbnailPath = folderName+File.separator+fileName;

					Bitmap thumbNail = DataUtil.createVideoThumbNail(thumbnailPath, this);

					// The thumbnail may be null, in which case the bitmap view is left as it was.
					if(thumbNail!=null)
					{
						buttonVideo.setBackgroundResource(0);
						buttonVideo.setImageBitmap(thumbNail);
						buttonVideo.setVisibility(View.VISIBLE);
					}
					// The wrapper and play icon are shown even without a thumbnail, so the video
					// can still be started.
					video_thumbnail_wrap.setVisibility(View.VISIBLE);

					Drawable background = new BitmapDrawable(thumbNail);
					buttonVideo.setBackgroundDrawable(background);

					ic_play_video.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							startVideoView(downloadUrl, folderName, false);
						}
					});
				}
			}
			else
			{
				// With no media URL the image keeps its space but shows nothing.
				auction_item_image.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e){e.printStackTrace();}
	}

}
