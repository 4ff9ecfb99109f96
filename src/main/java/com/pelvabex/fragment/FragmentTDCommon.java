/*
 * Builds one page of a team-development lesson from the current interaction's list of
 * ConflictStrategy items. Each item becomes a question/answer row, and the last item's content
 * type, when it has a file, picks the media block appended below the rows: video, audio, image, a
 * slide layout or a tappable image collection. Rows start hidden, and each tap on the container
 * reveals the next one. Once nothing is hidden, a tap either asks the host UpdateMenu activity to
 * move the pager or, on the last interaction, opens a completion dialog. Marker texts such as
 * "Activity_TD1" set flags during onCreateView, and onStart acts on them after a short background
 * pause. Dismissing the completion dialog can run a data sync and then a module submission, whose
 * response updates the stored completed-lesson count and chooses the next screen.
 */
package com.pelvabex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.activity.ActivityAudioPlayer;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityLearn;
import com.pelvabex.activity.ActivityTeamDevelopment;
import com.pelvabex.activity.ActivityVideoPlayer;
import com.pelvabex.activity.Activity_TD1;
import com.pelvabex.activity.Activity_TD3;
import com.pelvabex.activity.Activity_TD4;
import com.pelvabex.activity.Activity_TDCommon;
import com.pelvabex.activity.Activity_TDSummary;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.updateModule;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The host activity must implement UpdateMenu, and the fragment must be created with arguments
 * that hold "teamdevelopment_index" and, optionally, "navigateToActivityHomeUponFinish".
 */
public class FragmentTDCommon extends Fragment {

	private final List<ImageView> placeholderImages = null;
	private List<String> imageTitles = null;
	private List<ImageView> slideImageViews = null;
	/**
	 * A value of 0 makes the collection view open on its first image. A value of 1 is set once
	 * every image has been tapped through, and it makes the next build of the view open on the
	 * last image.
	 */
	Integer collAction = 0;
	boolean hasVideo = false;
	boolean hasImage = false;
	boolean hasCs = false;
	boolean hasCs3 = false;
	boolean hasAudio = false;
	boolean hasCollection = false;
	boolean hasTD1Completed = false;
	boolean visitedTd1 = false;
	boolean hasTD2Completed = false;
	boolean hasTD3Completed = false;
	private UpdateMenu mUpdateMenu;
	private ImageViewDownloadable mViewCollectionImage;
	private ImageViewDownloadable mImageViewDownLoadable ;
	Context context;
	private String imageName;
	private String audioName;
	private String videoName;
	private RelativeLayout mLayoutImage ;
	private RelativeLayout mLayoutCS1 ;
	private RelativeLayout mLayoutCS2;
	private RelativeLayout mLayoutCS3;
	private LinearLayout mLayoutVideo;
	private LinearLayout mLayoutAudio;
	private RelativeLayout mLayoutCollection;
	private List<TextView> textViews;
	private Button videoPlay;
	private Button audioPlay;
	/**
	 * Parsed from the file value of a content-type-3 item. A value of 5 selects the CS1 layout;
	 * any other value adds the CS2 slide layout, which is made visible only when the value is 8.
	 */
	private int layoutTypeCS;
	private int lessonIndex;
	private int content_type;
	private int positionInInteraction;
	private LinearLayout mCsItemLayout;
	private List<ConflictStrategy> conflictStrategies;
	private String itemName;
	/**
	 * Index of the next collection image to load on a tap. It starts at 1 because image 0 is
	 * loaded while the view is built.
	 */
	private int collItemIndex = 1;

	/**
	 * Implemented by the host activity. setOnViewPager receives this page's position when the user
	 * moves on, and setOnUpdatedMenu is called after a lesson-complete dialog from either handler
	 * is dismissed.
	 */
	public interface UpdateMenu{
		public void setOnViewPager(int lesson);
		public void setOnUpdatedMenu();
	}

	/**
	 * Read from the "navigateToActivityHomeUponFinish" argument. When true, the completion and
	 * submission paths clear the task and open ActivityHome.
	 */
	private boolean HomeActivityLaunch = false;
	private int total = 0;
	private SimpleDateFormat dateFormat;
	private Date date;
	private String current_date;
	private String courseName;
	private int imageCount=0;

	//images fade
	Handler imageFadeHandler = new Handler() {

		public void handleMessage(Message msg) {
			ImageView iv = placeholderImages.get(imageCount);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
			iv.setAnimation(anim);
			iv.setVisibility(View.VISIBLE);
			imageCount++;


		}
	};
	int imageLoadIndex = 0;

	//slide images fade
	Handler slideFadeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(imageLoadIndex<=7){
				ImageView iv = slideImageViews.get(imageLoadIndex);

				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
				iv.setAnimation(anim);
				iv.setVisibility(View.VISIBLE);


				imageLoadIndex++;
			}

		}
	};

	/**
	 * Returns mCsItemLayout, which holds the item rows followed by at most one media block besides
	 * the video. The has* flags, content_type and the marker flags this method leaves behind are
	 * later read by onStart, the handlers and the click listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mLayoutVideo = (LinearLayout)inflater.inflate(R.layout.video_view, null);
		mLayoutAudio = (LinearLayout)inflater.inflate(R.layout.audio_view, null);
		mLayoutImage = (RelativeLayout)inflater.inflate(R.layout.image_view, null);
		mLayoutCollection = (RelativeLayout)inflater.inflate(R.layout.collection_view, null);
		mLayoutCS1 = (RelativeLayout)inflater.inflate(R.layout.fragment_cs1_layout, null);
		mLayoutCS2 = (RelativeLayout)inflater.inflate(R.layout.fragment_cs2_layout, null);
		mLayoutCS3 = (RelativeLayout)inflater.inflate(R.layout.fragment_cs3_layout, null);

		Bundle data = getArguments();
		HomeActivityLaunch = data.getBoolean("navigateToActivityHomeUponFinish", HomeActivityLaunch);

		List<List<ConflictStrategy>> conflictStrategyList = DataUtil.getCurrrentInteractionConflict();
		positionInInteraction = data.getInt("teamdevelopment_index");
		// Clamps an out-of-range position to the last inner list. For example, with 4 lists and an
		// index of 7, the page shows list 3, and isLastInteraction is then true.
		if (positionInInteraction > conflictStrategyList.size()-1) {
			positionInInteraction = conflictStrategyList.size() - 1;
		}
		conflictStrategies = conflictStrategyList.get(positionInInteraction);
		View root = inflater.inflate(R.layout.fragment_cs_common, null);
		textViews = new ArrayList<TextView>();
		mCsItemLayout = (LinearLayout)root.findViewById(R.id.layout_fragment_cs_common);
		// Clears the audio-listened flag so that the click gate below requires the audio on this
		// page to be played again.
		DataUtil.setHasUserListenedAudio(false);

		for (ConflictStrategy conflictStrategy : conflictStrategies) {
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.cs_item_layout, null);
			TextView textViewQuestion = (TextView)linearLayout.findViewById(R.id.textview_cs_item_layout_question);
			TextView textViewAnswer = (TextView)linearLayout.findViewById(R.id.textview_cs_item_layout_answer);

			Typeface tpDefalt = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-medium.ttf");
			textViewQuestion.setTypeface(tpDefalt);
			textViewAnswer.setTypeface(tpDefalt);
			SharedPreferences myPrefs;
			// The progress flags are stored as "yes"/"no" strings, and a missing key counts as
			// "no".
			myPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			String hasStrengthProfile=myPrefs.getString("isCareerBestDone", "no");
			String hasVisitedTD4=myPrefs.getString("visitedTD4", "no");
			String hasTd1Visited=myPrefs.getString("isVisitedTD1", "no");
			String hasVisitedTD3=myPrefs.getString("visitedTD3","no");
			// A question equal to one of the marker names is not shown as written. It either sets
			// a flag that onStart acts on or is replaced by a status text.
			String text = conflictStrategy.getQuestion().trim();
			if (text.length()==0) {
				linearLayout.removeView(textViewQuestion);
			}else{
				if (text.equals("Activity_TDSummary")) {

					// Opens the summary activity at once, while the view is still being built.
					startActivity(new Intent(getActivity().getApplicationContext(),Activity_TDSummary.class));
				} else if (text.equals("Activity_TD1")) {

					// Both branches show the same text. Only the "no" case sets hasTD1Completed,
					// which makes onStart open Activity_TDCommon.
					if (hasStrengthProfile.equals("no")) {
						hasTD1Completed = true;
						textViewQuestion.setText("Completed Successfully");
					} else {
						textViewQuestion.setText("Completed Successfully");
					}
				} else if (text.equals("Activity_TD2")) {
					if (hasVisitedTD3.equals("no")) {

						hasTD2Completed = true;
						textViewQuestion.setText("Task Completed");
					} else {
						textViewQuestion.setText("Task Completed");
					}
				} else if (text.equals("Activity_TD3")) {
					// When visitedTD4 is "no", setText is not called, so the row keeps whatever
					// text the item layout gives it.
					if (hasVisitedTD4.equals("no")) {

						hasTD3Completed = true;

					} else {
						textViewQuestion.setText("Completed Successfully");
					}
				} else if(text.equals("Activity_TD")){
					// When TD1 has not been visited, visitedTd1 makes onStart move the pager and
					// open Activity_TD1. Otherwise the question is blanked, and the reveal walk
					// passes over blank texts without waiting for another tap.
					if(hasTd1Visited.equals("no")){
						visitedTd1 = true;
						textViewQuestion.setText("Completed Successfully");
					}else{
						textViewQuestion.setText("");
					}
				}
				else {

					// Only texts that are not markers are shown as written and counted in total.
					textViewQuestion.setText(text);
					total++;
				}
			}

			String text2 = conflictStrategy.getAnswer().trim();
			if (text2.length()==0) {
				linearLayout.removeView(textViewAnswer);
			}else{
				// The answer is compared with a fixed instruction text. It is replaced by
				// "Completed Successfully" only when isVisitedTD1 is "yes"; otherwise it keeps the
				// layout's text.
				if (conflictStrategy.getAnswer().equals("Each of the statements below has a space to fill in a name. Please choose the name of the colleague from the dropdown list that applies to the statement. You can leave it blank should it not be applicable.")) {

					if(hasTd1Visited.equals("yes")){   
						textViewAnswer.setText("Completed Successfully");
					}
				} else if (conflictStrategy.getAnswer().equals("Activity_TD1")) {
					if (hasStrengthProfile.equals("no")) {
						hasTD1Completed = true;

					} else {
						textViewAnswer.setText("Completed Successfully");
					}
				} else if (conflictStrategy.getAnswer().equals("Activity_TD2") && hasVisitedTD3.equals("no")) {
					hasTD2Completed = true;
				} else if (conflictStrategy.getAnswer().equals("Activity_TD2") && hasVisitedTD3.equals("yes")) {
					textViewAnswer.setText("");
				} else if (conflictStrategy.getAnswer().equals("Activity_TD3")) {
					// Unlike the question marker, an "Activity_TD3" answer sets the flag whatever
					// visitedTD4 holds.
					hasTD3Completed = true;
				} else {

					textViewAnswer.setText(text2);
					total++;
				}
			}
			// Overwritten for every item, so after the loop it holds the last item's type. Handler
			// messages are processed only after onCreateView returns, so the handlers see that
			// last value.
			content_type = conflictStrategy.getContent_type();
			textViewQuestion.setVisibility(View.INVISIBLE);
			textViewAnswer.setVisibility(View.INVISIBLE);
			// The question view is always queued, even when it was removed from its row because
			// its text was blank. The answer is queued only when its raw text is non-empty, so the
			// list runs q1, a1, q2 and so on, with gaps.
			textViews.add(textViewQuestion);
			if (!conflictStrategy.getAnswer().contentEquals("")) {
				textViews.add(textViewAnswer);	
			}

			// The handler is chosen before the flags are reset below, so the choice uses the flags
			// left by the previous item. For the first item on a fresh instance, all flags are
			// false and the message goes to feedbackHandler.
			if (content_type==1 || content_type==2 || content_type==3 || content_type==4 || content_type==5 || content_type==6) {
				animateContent(1);
			}
			mCsItemLayout.addView(linearLayout);
			// Resets the flags for every item, so after the loop only the last item's content type
			// decides which media block is shown.
			hasVideo = false;
			hasImage = false;
			hasCs = false;
			hasCs3 = false;
			hasAudio = false;
			hasCollection =false;
			// An item with a null file sets no media flag.
			if (conflictStrategy.getFile()!=null) {

				switch (conflictStrategy.getContent_type()) {
				case 1:
					hasVideo = true;
					if (mLayoutVideo==null) {
						mLayoutVideo = (LinearLayout)inflater.inflate(R.layout.video_view, null);
					}
					videoPlay = (Button)mLayoutVideo.findViewById(R.id.video_play_button);
					videoName=conflictStrategy.getFile();
					break;

				case 2:
					hasImage = true;
					if (mLayoutImage==null) {
						mLayoutImage = (RelativeLayout)inflater.inflate(R.layout.image_view, null);
					}
					mImageViewDownLoadable = (ImageViewDownloadable)mLayoutImage.findViewById(R.id.imageShow);
					imageName=conflictStrategy.getFile();
					break;

				case 3:
					hasCs = true;
					// The file value must be numeric for this item type, because it is parsed as
					// the CS layout type.
					layoutTypeCS = Integer.parseInt(conflictStrategy.getFile());
					break;

				case 4:
					hasCs3 = true;
					// Re-inflated for each type-4 item, which replaces the instance inflated at
					// the top of the method.
					mLayoutCS3 = (RelativeLayout)inflater.inflate(R.layout.fragment_cs3_layout, null);
					mLayoutCS3.setVisibility(View.INVISIBLE);
					break;
				case 5:
					hasAudio = true;
					audioName=conflictStrategy.getFile();
					break;
				case 6:
					hasCollection = true;
					break;
				}
			}
		}
		// Initial visibility comes from the flags left by the last item. Most blocks are revealed
		// later by teamDevelopmentHandler.
		mLayoutVideo.setVisibility(hasVideo?View.VISIBLE:View.INVISIBLE);
		mLayoutImage.setVisibility(hasImage?View.VISIBLE:View.INVISIBLE);
		mLayoutCS1.setVisibility(hasCs&&(layoutTypeCS==5)?View.VISIBLE:View.INVISIBLE);
		mLayoutCS2.setVisibility(hasCs&&(layoutTypeCS==8)?View.VISIBLE:View.INVISIBLE);
		mLayoutCS3.setVisibility(hasCs3?View.VISIBLE:View.INVISIBLE);
		mLayoutCollection.setVisibility(View.INVISIBLE);
		mLayoutAudio.setVisibility(View.INVISIBLE);


		// The video block is checked on its own, while the rest form an else-if chain. Only one
		// flag can be true after the loop, so at most one media block is added.
		if (hasVideo) {
			videoPlay = (Button)mLayoutVideo.findViewById(R.id.video_play_button);
			// The play button stays hidden until teamDevelopmentHandler reaches localIndex 2.
			videoPlay.setVisibility(View.INVISIBLE);
			videoPlay.setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							DataUtil.setHasUserWatchedTheVideo(true);
							openVideoPlayer();
						}
					}
					);
			mCsItemLayout.addView(mLayoutVideo);
		}
		if (hasAudio){
			mLayoutAudio.setVisibility(View.VISIBLE);
			audioPlay = (Button)mLayoutAudio.findViewById(R.id.audio_play_button);
			audioPlay.setVisibility(View.INVISIBLE);
			audioPlay.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							DataUtil.setHasUserListenedAudio(true);
							openAudioPlayer();
						}
					}
					);
			mCsItemLayout.addView(mLayoutAudio);

		}
		else if (hasImage) {
			// The image view starts hidden, and DataUtil loads the named file into it.
			mImageViewDownLoadable.setVisibility(View.INVISIBLE);
			DataUtil.setImageForCourseLearnInteractions(getActivity(), mImageViewDownLoadable, imageName);
			mCsItemLayout.addView(mLayoutImage);
		} else if (hasCs) {
			if (layoutTypeCS==5) {

				// These listeners return false, so they never consume a touch on the block.
				mLayoutCS1.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event){
						return false;
					}
				});
				mCsItemLayout.addView(mLayoutCS1);

			} else{

				// Resets imageLoadIndex and collects the eight slide views that slideFadeHandler
				// reveals one by one.
				bindSlideImages(mLayoutCS2);
				mLayoutCS2.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent evnt) {
						return false;
					}
				});
				mCsItemLayout.addView(mLayoutCS2);	
			}

		} else if (hasCs3) {

			mLayoutCS3.setVisibility(View.INVISIBLE);
			mLayoutCS3.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			mCsItemLayout.addView(mLayoutCS3);
		}
		else if (hasCollection) {
			collItemIndex = 1;
			imageTitles = DataUtil.mCollectionNames;
			bindCollectionImage(mLayoutCollection);
			mViewCollectionImage = (ImageViewDownloadable) mLayoutCollection.findViewById(R.id.collection_image1);
			mLayoutCollection.setVisibility(View.VISIBLE);
			mViewCollectionImage.setVisibility(View.VISIBLE);
			context = mViewCollectionImage.getContext();
			itemName = imageTitles.get(0);
			// collAction is checked here before it is reset to 0 further down. A value of 1 can
			// therefore only come from an earlier build of this instance whose collection was
			// tapped to the end.
			if (collAction.equals(0)) {
				DataUtil.setImageForCourseLearnInteractions(getActivity(), mViewCollectionImage, itemName);
			} else {
				// the whole collection was seen before: show its last image
				if (collAction.equals(1)) {
					collItemIndex = imageTitles.size()-1;
					itemName = imageTitles.get(collItemIndex);
					context = mViewCollectionImage.getContext();
					DataUtil.setImageForCourseLearnInteractions(getActivity(), mViewCollectionImage, itemName);
					collAction = 0;
				}
			}
			// For 3 titles, image 0 is loaded first. The first release loads image 1 and sets the
			// index to 2. The second release loads image 2, the index reaches 3, which equals the
			// size, and the listener is removed with collAction set to 1.
			root.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						DataUtil.setHasUserSeenedCollection(true);
						if (collItemIndex <= imageTitles.size()-1) {
							itemName = imageTitles.get(collItemIndex);
							context = mViewCollectionImage.getContext();
							DataUtil.setImageForCourseLearnInteractions(getActivity(), mViewCollectionImage, itemName);
							collItemIndex++;
						}
						if (collItemIndex == imageTitles.size()) {
							collAction = 1;
							root.setOnTouchListener(null);
						}
						// Only ACTION_UP is consumed, so each tap advances exactly one image.
						return true;
					} else {
						return false;
					}
				}
			});
			collAction = 0;
			mCsItemLayout.addView(mLayoutCollection);
		}
		// The first queued text is shown at once, and later taps or handler messages reveal the
		// rest.
		if (textViews.size()>0) {
			textViews.get(0).setVisibility(View.VISIBLE);
		}
		setupClickListener();
		return mCsItemLayout;
	}
	/**
	 * Makes every view in the container visible, recursing through nested groups without
	 * animation. onResume uses it for pages the activity has already marked as seen.
	 */
	private void revealAllChildren() {
		int count = mCsItemLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mCsItemLayout.getChildAt(i);
			if (view instanceof ViewGroup) {
				view.setVisibility(View.VISIBLE);
				showChildrenRecursively(view);
			} else {
				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	private void showChildrenRecursively(View item) {
		ViewGroup viewGroup2 = (ViewGroup) item;
		int count2 = viewGroup2.getChildCount();
		for (int j = 0; j < count2; j++) {
			View view2 = viewGroup2.getChildAt(j);
			if (view2 instanceof ViewGroup) {
				view2.setVisibility(View.VISIBLE);
				showChildrenRecursively(view2);
			} else {
				if (view2.getVisibility() != View.VISIBLE) {
					view2.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Each tap walks the container depth-first and reveals the first hidden view, with a fade. For
	 * example, with q1 visible and a1, q2 and a2 hidden, the first tap reveals a1 and the second
	 * q2. Blank TextViews are revealed too, but the walk carries on to the next view. Only when no
	 * non-blank view was hidden does the tap go on to completion or navigation.
	 */
	private void setupClickListener() {
		mCsItemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean revealed = false;
				int count = mCsItemLayout.getChildCount();
				for (int i = 0; i < count; i++) {
					View view = mCsItemLayout.getChildAt(i);
					// Groups are made visible as the walk enters them, so a hidden row never hides
					// a child that has just been revealed.
					if (view instanceof ViewGroup) {
						view.setVisibility(View.VISIBLE);
						revealed = revealNextChild(view);
						if (revealed) {
							return;
						}
					} else {
						if (view.getVisibility() != View.VISIBLE) {
							view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
							view.setVisibility(View.VISIBLE);
							if (view instanceof TextView) {
								TextView textView = (TextView) view;
								if (textView.getText().toString().trim().length() == 0) {
									view.setVisibility(View.VISIBLE);
								} else {
									return;
								}
							} else {
								return;
							}
						}
					}
				}
				// Everything is visible. The last interaction shows the completion dialog unless
				// the stored "positionTeamDevelopment" equals 10.
				if (isLastInteraction()) {
					SharedPreferences myPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
					int pos=myPrefs.getInt("positionTeamDevelopment", 0);
					if(pos!=10){
						showCompletionDialog();
					}
				}
				else {
					// Moving on is blocked until the page's video was watched or its audio played.
					// Each play button's click listener sets the matching DataUtil flag.
					if (hasVideo) {
						if (!DataUtil.hasUserWatchedTheVideo()) {
							Toast.makeText(getActivity(), R.string.please_watch_the_video, Toast.LENGTH_SHORT).show();
							return;
						}
					} else if (hasAudio) {
						if (!DataUtil.hasUserListenedAudio()) {
							Toast.makeText(getActivity(), R.string.please_listen_audio, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Waits 100 ms off the main thread, then calls the host's pager callback on
					// the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(100);
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mUpdateMenu.setOnViewPager(positionInInteraction);
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
	}
	/**
	 * Depth-first helper for the click listener. It returns true once a hidden non-blank TextView
	 * or another hidden non-group view has been revealed, and each level stops its loop as soon as
	 * a child reports true.
	 */
	private boolean revealNextChild(View view) {
		boolean revealed = false;
		ViewGroup viewGroup = (ViewGroup) view;
		int count2 = viewGroup.getChildCount();
		for (int j = 0; j < count2; j++) {
			View view2 = viewGroup.getChildAt(j);
			if (view2 instanceof ViewGroup) {
				view2.setVisibility(View.VISIBLE);
				revealed = revealNextChild(view2);
				if (revealed) {
					break;
				}
			} else {
				if (view2.getVisibility() != View.VISIBLE) {
					view2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
					view2.setVisibility(View.VISIBLE);
					if (view2 instanceof TextView) {
						TextView textView = (TextView) view2;
						if (textView.getText().toString().trim().length() == 0) {
							view2.setVisibility(View.VISIBLE);
						} else {
							revealed = true;
							break;
						}
					} else {
						revealed = true;
						break;
					}
				}
			}
		}
		return revealed;
	}
	/**
	 * Fetches the interaction list again and compares it with the clamped position. For a list of
	 * 4, only position 3 is last.
	 */
	private boolean isLastInteraction() {
		return positionInInteraction == DataUtil.getCurrrentInteractionConflict().size()-1;
	}
	/**
	 * Passes the player the file name, the local video folder and a remote URL made by appending
	 * the name to a fixed base.
	 */
	private void openVideoPlayer() {
		Intent intent = new Intent(getActivity(), ActivityVideoPlayer.class);
		String videoFolderPath = BaseActivity.localVideoDirPath;
		String originalVideoUrl = "https://media.example/videos/"+videoName;
		intent.putExtra("USER_VIDEO", videoName);
		intent.putExtra("USER_VIDEO_FOLDER_PATH", videoFolderPath);
		intent.putExtra("USER_VIDEO_ORIGINAL_URL", originalVideoUrl);
		getActivity().startActivity(intent);
	}
	/**
	 * Builds the same three extras as openVideoPlayer, under audio keys and with the local audio
	 * folder.
	 */
	private void openAudioPlayer() {
		Intent intent = new Intent(getActivity(), ActivityAudioPlayer.class);
		String audioFolderPath = BaseActivity.localAudioDirPath;
		String originalAudioUrl = "https://media.example/videos/"+audioName;
		intent.putExtra("USER_AUDIO", audioName);
		intent.putExtra("USER_AUDIO_FOLDER_PATH", audioFolderPath);
		intent.putExtra("USER_AUDIO_ORIGINAL_URL", originalAudioUrl);
		getActivity().startActivity(intent);
	}
	/**
	 * Order matters, because slideFadeHandler reveals the views by index from 0 to 7.
	 */
	private void bindSlideImages(View view) {
		imageLoadIndex=0;
		slideImageViews = new ArrayList<ImageView>();
		slideImageViews.add((ImageView)view.findViewById(R.id.imageview_fragment_cs2_img1));
		slideImageViews.add((ImageView)view.findViewById(R.id.imageview_fragment_cs2_img2));
		slideImageViews.add((ImageView)view.findViewById(R.id.imageview_fragment_cs2_img3));
		slideImageViews.add((ImageView)view.findViewById(R.id.imageview_fragment_cs2_img4));
		slideImageViews.add((ImageView)view.findViewById(R.id.imageview_fragment_cs2_img5));
		slideImageViews.add((ImageView)view.findViewById(R.id.imageview_fragment_cs2_img6));
		slideImageViews.add((ImageView)view.findViewById(R.id.imageview_fragment_cs2_img7));
		slideImageViews.add((ImageView)view.findViewById(R.id.imageview_fragment_cs2_img8));

	}
	private void bindCollectionImage(View view) {
		List<ImageView> collImages = new ArrayList<ImageView>();
		collImages.add((ImageView)view.findViewById(R.id.collection_image1));
	}
	/**
	 * Routes a reveal message to teamDevelopmentHandler when any media flag is set, and to
	 * feedbackHandler otherwise. The argument becomes msg.what, the threshold that localIndex is
	 * compared with.
	 */
	private void animateContent(int i) {
		if (hasVideo || hasImage || hasCs || hasCs3 || hasAudio || hasCollection) {
			teamDevelopmentHandler.sendEmptyMessage(i);
		} else {
			feedbackHandler.sendEmptyMessage(i);
		}
	}
	/**
	 * Counts the text reveals and steps made by both handlers. It indexes textViews, and the
	 * completion dialogs reset it to 0 when dismissed.
	 */
	int localIndex = 0;
	private int stepCounter = 0;


	/**
	 * Set the first time any completion dialog is shown and never cleared, so this instance shows
	 * at most one such dialog.
	 */
	boolean completeDisplayed = false;
	/**
	 * With msg.what of 1, the first message, at localIndex 0, fades in textViews[0] and raises
	 * localIndex to 1. Later messages take the first branch. There, a content type of 0 may jump
	 * the pager, and with media set, localIndex values of 2 or more hide the other blocks and show
	 * this page's one.
	 */
	private final Handler teamDevelopmentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(localIndex>=msg.what){
				if(content_type==3){
					// For the slide type, these counters only move on the exact values 5 and 8.
					if(stepCounter==5){stepCounter++;}
					if(imageLoadIndex==8){imageLoadIndex++;}
				}
				else{
					if(content_type==0){
					SharedPreferences pref=getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
					String activityFlow=pref.getString("activity", "nothing");
					// The "activity" preference tells the flows apart: "TD" here, "FB" in
					// feedbackHandler. For example, at pager item 3 the jump goes to 5 and
					// lessonIndex becomes 6.
					if(activityFlow.equals("TD")){
						
						// Jumps two pager items and derives a 1-based lesson index from the new
						// item, which is compared with the total lesson count below.
						ActivityTeamDevelopment.mViewPager.setCurrentItem(ActivityTeamDevelopment.mViewPager.getCurrentItem()+2);
						lessonIndex=ActivityTeamDevelopment.mViewPager.getCurrentItem()+1;
					}
					if(lessonIndex==ReusableComponents.getInstance().gTotalLessons){	
						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater inflaterDialog = getActivity().getLayoutInflater();
						View layout = inflaterDialog.inflate(R.layout.wrong_answer_layout,null );
						dialog.setContentView(layout);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						TextView headerText = (TextView)layout.findViewById(R.id.wrong_tv1);
						headerText.setText(ReusableComponents.getInstance().gLessonName+"  "+"Completed "+"");
						TextView bodyText = (TextView)layout.findViewById(R.id.wrong_tv2);
						bodyText.setVisibility(View.GONE);
						if(!completeDisplayed)
						{
							dialog.show();
							completeDisplayed =true;
						}
						// The dismiss listener is attached even when the guard above did not show
						// the dialog. Dismissing resets the counters and asks the host to refresh
						// its menu.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
							localIndex=0;stepCounter=0;
								imageLoadIndex=0;
								mUpdateMenu.setOnUpdatedMenu();
							}
						});
					}
					}
				}
				// Video and audio show their play buttons only when localIndex is exactly 2, and
				// they hide the other blocks.
				if(hasVideo && localIndex==2){
					mLayoutImage.setVisibility(View.INVISIBLE);
					mLayoutCS1.setVisibility(View.INVISIBLE);
					mLayoutCS2.setVisibility(View.INVISIBLE);
					mLayoutCS3.setVisibility(View.INVISIBLE);
					mLayoutCollection.setVisibility(View.INVISIBLE);
					mLayoutAudio.setVisibility(View.INVISIBLE);
					videoPlay.setVisibility(View.VISIBLE);
				}
				if(hasAudio && localIndex==2){
					mLayoutVideo.setVisibility(View.INVISIBLE);
					mLayoutImage.setVisibility(View.INVISIBLE);
					mLayoutCS1.setVisibility(View.INVISIBLE);
					mLayoutCS2.setVisibility(View.INVISIBLE);
					mLayoutCS3.setVisibility(View.INVISIBLE);
					mLayoutCollection.setVisibility(View.INVISIBLE);
					audioPlay.setVisibility(View.VISIBLE);
				}
				if (hasCs3&&  (localIndex==2)) {
					mLayoutVideo.setVisibility(View.INVISIBLE);
					mLayoutCS1.setVisibility(View.INVISIBLE);
					mLayoutCS2.setVisibility(View.INVISIBLE);
					mLayoutImage.setVisibility(View.INVISIBLE);
					mLayoutCollection.setVisibility(View.INVISIBLE);
					mLayoutAudio.setVisibility(View.INVISIBLE);
					mLayoutCS3.setVisibility(View.VISIBLE);
					// Moves localIndex past 2, so this block is shown once.
					localIndex++;
				}
				// The image waits until localIndex passes the item count. With 3 items, it appears
				// once localIndex is 4 and then moves past it.
				if (hasImage && localIndex>conflictStrategies.size()) {
					mLayoutVideo.setVisibility(View.INVISIBLE);
					mLayoutCS1.setVisibility(View.INVISIBLE);
					mLayoutCS2.setVisibility(View.INVISIBLE);
					mLayoutCS3.setVisibility(View.INVISIBLE);
					mLayoutCollection.setVisibility(View.INVISIBLE);
					mLayoutAudio.setVisibility(View.INVISIBLE);
					mLayoutImage.setVisibility(View.VISIBLE);
					localIndex++;
				}
				if (hasCollection&& (localIndex==2)) {
					mLayoutVideo.setVisibility(View.INVISIBLE);
					mLayoutCS1.setVisibility(View.INVISIBLE);
					mLayoutCS2.setVisibility(View.INVISIBLE);
					mLayoutCS3.setVisibility(View.INVISIBLE);
					mLayoutImage.setVisibility(View.INVISIBLE);
					mLayoutAudio.setVisibility(View.INVISIBLE);
					mLayoutCollection.setVisibility(View.VISIBLE);
					localIndex++;
				}
			}else{
				if(textViews.size()>0){
					// Indexes textViews by localIndex, which equals the number of reveals made so
					// far.
					TextView itemTextView = textViews.get(localIndex);
					Animation localAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
					itemTextView.setAnimation(localAnimation);
					itemTextView.setVisibility(View.VISIBLE);
				}
				localIndex++;
			}
		}
	};



	/**
	 * Mirrors teamDevelopmentHandler for pages without media. It checks the "FB" flow value and
	 * has no media steps.
	 */
	private final Handler feedbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(localIndex>=msg.what){
			if(content_type==0){
				SharedPreferences pref=getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
				String activityFlow=pref.getString("activity", "nothing");
				if(activityFlow.equals("FB")){
					
					ActivityTeamDevelopment.mViewPager.setCurrentItem(ActivityTeamDevelopment.mViewPager.getCurrentItem()+2);
					lessonIndex=ActivityTeamDevelopment.mViewPager.getCurrentItem()+1;
				}
				if(lessonIndex==ReusableComponents.getInstance().gTotalLessons){	
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater inflaterDialog = getActivity().getLayoutInflater();
					View layout = inflaterDialog.inflate(R.layout.wrong_answer_layout,null );
					dialog.setContentView(layout);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					TextView headerText = (TextView)layout.findViewById(R.id.wrong_tv1);
					headerText.setText(ReusableComponents.getInstance().gLessonName+"  "+"Completed "+"");
					TextView bodyText = (TextView)layout.findViewById(R.id.wrong_tv2);
					bodyText.setVisibility(View.GONE);
					if(!completeDisplayed)
					{
						dialog.show();
						completeDisplayed =true;
					}
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						localIndex=0;stepCounter=0;
							imageLoadIndex=0;
							mUpdateMenu.setOnUpdatedMenu();
						}
					});
				}
				}
			}else{
				if(textViews.size()>0){
					TextView itemTextView = textViews.get(localIndex);
					Animation localAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
					itemTextView.setAnimation(localAnimation);
					itemTextView.setVisibility(View.VISIBLE);
				}
				localIndex++;
			}
		}
	};


	/**
	 * Keeps the host as the UpdateMenu callback target. A host that does not implement it fails at
	 * attach time with a ClassCastException naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {      	
			mUpdateMenu = (UpdateMenu)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement UpdateMenu");
		}
	}
	/**
	 * Logs the screen view, then reveals the whole page at once if the activity's
	 * seenFragmentChecks map marks this position as seen.
	 */
	@Override
	public void onResume() {
		super.onResume();	
		MyApplication.getApplication().trackScreenView("TD Common");	
		
		boolean isFragmentShown = false;
		if (ActivityTeamDevelopment.seenFragmentChecks.containsKey(positionInInteraction)) {
			if (ActivityTeamDevelopment.seenFragmentChecks.get(positionInInteraction)) {
				isFragmentShown = true;
			}
		}
		if (isFragmentShown) {
			revealAllChildren();
		}
	}

	/**
	 * The dialog cannot be closed by an outside touch, only through the OK image or other dismiss
	 * paths. Its dismiss listener records the completion time and, for the "TD" flow, decides
	 * between syncing and submitting, going home or staying.
	 */
	private void showCompletionDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.wrong_answer_layout,null );
		dialog.setContentView(layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView headerText = (TextView)layout.findViewById(R.id.wrong_tv1);
		ImageView toast = (ImageView) layout.findViewById(R.id.ic_toast);
		headerText.setText(ReusableComponents.getInstance().gLessonName+"  "+"Completed "+"");
		toast.setImageResource(R.drawable.ic_success);
		TextView bodyText = (TextView)layout.findViewById(R.id.wrong_tv2);
		bodyText.setVisibility(View.GONE);
		View okImage = layout.findViewById(R.id.okimgplaywrngans);
		okImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
			}
		});
		if(!completeDisplayed)
		{
			dialog.show();
			completeDisplayed =true;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
					dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
					date = new Date();
					current_date = dateFormat.format(date);
					SharedPreferences pref=getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
					// The null default means that only a stored "TD" value leads into the
					// completion logic.
					String activityFlow=pref.getString("activity", null);
					if(activityFlow.equals("TD")){
						courseName = "Team Development";
						SharedPreferences td=getActivity().getSharedPreferences("teamDevelopmentDone", Context.MODE_PRIVATE);
						SharedPreferences content=getActivity().getSharedPreferences("contentTDDone", Context.MODE_PRIVATE);
						int CT=td.getInt("teamDevelopmentDone", 0);
						SharedPreferences myPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
						int pos=myPrefs.getInt("positionTeamDevelopment", 0);
						String currentLessonName = ReusableComponents.getInstance().gLessonName;
						Log.i("SEEK101", "Lesson Name:"+currentLessonName);
						// lesson number is the trailing digits of the lesson name
						Pattern pattern = Pattern.compile("\\d+$");
						Matcher matcher = pattern.matcher(currentLessonName);
						// A name ending in digits, such as "Lesson 12", yields 12. A name without
						// trailing digits leaves lessonNumber at its previous value, 0 on a fresh
						// instance.
						if(matcher.find()){
							lessonNumber = Integer.parseInt((matcher.group()));
						}
						// Syncs when no lesson has been counted yet or when this lesson is beyond
						// the stored count. For example, with a count of 3, lesson 5 syncs and
						// lesson 2 does not.
						if(CT==0){
							checkDateAndSync();
						}else {
							if(lessonNumber > CT){
								checkDateAndSync();
							}else{
								if(DataUtil.isAllCoursesCompleted(getActivity())){
									Toast.makeText(getActivity(), "All Courses are completed. Fetching new Courses...", Toast.LENGTH_SHORT).show();
									getActivity().finish();
									// Tells the home screen to refresh its courses. The early
									// return skips the date and lesson writes below.
									BaseActivity.forceUpdateCourseRefresh = true;
									Intent relaunchHomeActivity = new Intent(getActivity().getApplicationContext(), ActivityHome.class);
									relaunchHomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
									relaunchHomeActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
									startActivity(relaunchHomeActivity);
									return;
								}
								else if (HomeActivityLaunch) {
									Intent intent = new Intent(getActivity().getApplicationContext(), ActivityHome.class);
									// Each setFlags call replaces the flags set before it, so this
									// intent carries only NEW_TASK and CLEAR_TASK.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK); 
									startActivity(intent);
								}
							}
						}
						// Records the completion time and lesson name whenever the all-completed
						// branch did not return early.
						SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
						editor.putString("DateTeamDevelopmentOne",current_date);
						editor.commit();
						SharedPreferences.Editor editorNew =content.edit();
						editorNew.putString("LessonTeamDevelopment", ReusableComponents.getInstance().gLessonName);
						editorNew.commit();
				}
			}
		});
	}
	/**
	 * Trailing number parsed from the lesson name in showCompletionDialog and compared with the
	 * stored completed count.
	 */
	private int lessonNumber;
	/**
	 * Acts on the marker flags set in onCreateView, in this priority: TD1 completed, TD1 not yet
	 * visited, TD2, then TD3. Each branch first sleeps 200 ms on a new thread.
	 */
	@Override
	public void onStart() {
		super.onStart();		
		if(hasTD1Completed){     
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException localInterruptedException) {
						localInterruptedException.printStackTrace();
					}
					Intent intent=new Intent(getActivity(),Activity_TDCommon.class);
					startActivity(intent);
					SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
					// current_date is assigned only by the completion dialog's dismiss handler, so
					// this write stores whatever value it held at that point.
					editor.putString("DateTeamDevelopmentOne",current_date);
					editor.commit();
				}
			}).start();
		}
		else if(visitedTd1){
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException localInterruptedException) {
						localInterruptedException.printStackTrace();
					}
					SharedPreferences myPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
					String hasTD1Visited=myPrefs.getString("isVisitedTD1", "no");
					// the pager may only be moved on the UI thread
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							ActivityTeamDevelopment.mViewPager.setCurrentItem(ActivityTeamDevelopment.mViewPager.getCurrentItem()+1);
						}
					});
					if(hasTD1Visited.equals("no")){
						ConnectionDetector cd=new ConnectionDetector(getActivity());
						// Activity_TD1 is opened only with a connection; otherwise the user is
						// told to retry.
						if(cd.isConnectingToInternet()){		   
							Intent intent=new Intent(getActivity(),Activity_TD1.class);
							startActivity(intent);
							SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
							editor.putString("DateTeamDevelopmentOne",current_date);
							editor.commit();
						}
						else{
							// a toast has to be shown from the UI thread
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getActivity(), "You are not connected to Internet, Try Again", Toast.LENGTH_LONG).show();
								}
							});
						}
					}else{
						SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
						editor.putString("DateTeamDevelopmentOne",current_date);
						editor.commit();
					}
				}
			}).start();
		}
		else if(hasTD2Completed){     
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException localInterruptedException) {
						localInterruptedException.printStackTrace();
					}

					SharedPreferences myPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
					String hasTD3Visited=myPrefs.getString("visitedTD3", "no");
					// If TD3 was already visited, the pager moves on; otherwise Activity_TD3 is
					// opened.
					if(hasTD3Visited.equals("yes")){
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								ActivityTeamDevelopment.mViewPager.setCurrentItem(ActivityTeamDevelopment.mViewPager.getCurrentItem()+1);
							}
						});
					}else{   
						Intent intent=new Intent(getActivity(),Activity_TD3.class);
						startActivity(intent);
					}
					SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
					editor.putString("DateTeamDevelopmentOne",current_date);
					editor.commit();
				}
			}).start();
		}
		else if(hasTD3Completed){     
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException localInterruptedException) {
						localInterruptedException.printStackTrace();
					}
					// The TD3 marker always leads to Activity_TD4.
					Intent intent=new Intent(getActivity(),Activity_TD4.class);
					startActivity(intent);
					SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
					editor.putString("DateTeamDevelopmentOne",current_date);
					editor.commit();
				}
			}).start();
		}
	}
	
/**
 * Syncs and submits only when CommonDataUtil finds the device date has not been moved forward.
 * Otherwise it shows an alert whose dismissal finishes the activity and restarts the task at
 * ActivityLearn.
 */
private void checkDateAndSync() {

		if (!CommonDataUtil.isDateForwarded(getActivity())) {
			new SyncAndFetchTask(getActivity()).execute(new String[0]);
		} else {
			AlertUtility.showDialog(getActivity(), getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
				@Override
				public void onDismiss() {
					getActivity().finish();
					Intent intent = new Intent(getActivity().getApplicationContext(), ActivityLearn.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK); 
					startActivity(intent);

				}
			});
		}

	}
/**
 * First stage of completion: shows a progress dialog, pushes local data to the server in the
 * background, then starts PostModuleTask with the activity-log request.
 */
class SyncAndFetchTask extends AsyncTask {
		private ProgressDialog progressDialog = null;
		final Context context;
		SyncAndFetchTask(final Context context) {
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "", "Loading...");
		}
		@Override
		protected Object doInBackground(final Object[] params) {
			return syncData((String[]) params);
		}
		/**
		 * Always returns null, so onPostExecute receives a null result. Only the side effect of
		 * the sync matters.
		 */
		protected String syncData(final String... params) {

			DataUtil.syncDataToServer(context);
			return null;
		}
		/**
		 * Runs on the main thread through onPostExecute. It dismisses the progress dialog before
		 * posting, and any exception while building the request is printed and dropped.
		 */
		protected void fetchAndSubmit(final String result) {
			super.onPostExecute(result);
			try {

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}



				String userid = MyApplication.getUserId_2();
				String url = ApiUrls.getSubmitModuleUrl();
				// courseName is set only in the "TD" branch of the completion dialog, which is the
				// path that leads here.
				String jsonRequest = JsonRequestBuilder.buildActivityLogJson(userid, courseName, ReusableComponents.getInstance().gLessonName);
				new PostModuleTask(getActivity()).execute(new String[]{url, jsonRequest});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		@Override
		protected void onPostExecute(final Object result) {
			fetchAndSubmit((String) result);
		}
	}

/**
 * Second stage of completion: posts the JSON request in the background and passes the response
 * text to handleSubmitResponse.
 */
class PostModuleTask extends AsyncTask {
	private ProgressDialog progressDialog = null;
	final Context context;
	PostModuleTask(final Context context) {
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, "", "Loading...");
	}
	@Override
	protected Object doInBackground(final Object[] params) {
		return postModule((String[]) params);
	}
	/**
	 * Expects the URL first and the JSON body second, matching the array built in fetchAndSubmit.
	 */
	protected String postModule(final String... params) {
		String url = params[0];
		String json = params[1];
		return UrlRequester.post(context, url, json);
	}
	/**
	 * The response is handled before the progress dialog is dismissed, so activities started there
	 * launch while the dialog is still up.
	 */
	protected void handleResult(final String result) {
		super.onPostExecute(result);
		handleSubmitResponse(result);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	protected void onPostExecute(final Object result) {
		handleResult((String) result);
	}
}
/**
 * On a "SUCCESS" result, adds one to the stored teamDevelopmentDone count and routes on. Parse
 * errors are caught, printed and shown as a failed submission.
 */
private void handleSubmitResponse(String result) {
	try {
		ObjectMapper mapper = new ObjectMapper();
		updateModule submitModuleResponse = mapper.readValue(result, updateModule.class);
		if (submitModuleResponse.getRESULT().equals("SUCCESS")) {
			SharedPreferences td=getActivity().getSharedPreferences("teamDevelopmentDone", Context.MODE_PRIVATE);
			int CTD=td.getInt("teamDevelopmentDone", 0);
			td.edit().putInt("teamDevelopmentDone", CTD+1).commit();
			// Closes the team-development activity instance held in the static field, when there
			// is one.
			if (ActivityTeamDevelopment.td != null) {
				ActivityTeamDevelopment.td.finish();
			}
			if(DataUtil.isAllCoursesCompleted(getActivity())){
				Toast.makeText(getActivity(), "All Courses are completed. Fetching new Courses...", Toast.LENGTH_SHORT).show();
				BaseActivity.forceUpdateCourseRefresh = true;
				Intent intent = new Intent(getActivity().getApplicationContext(), ActivityHome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
				startActivity(intent);
			}else{


				boolean CompletedStatus=DataUtil.isCourseCompleted(getActivity(), "Team Development");
				// CTD is the count before this increment, so CTD + 2 is the lesson after the one
				// just counted. For example, with CTD at 8 the stored count becomes 9 and the next
				// lesson is 10, which is not above 10, so the course-completed check decides. With
				// CTD at 9 the next lesson would be 11, which opens the summary.
				int nextLessonNumber=CTD+2;
				if(nextLessonNumber>10)
				{
					startActivity(new Intent(getActivity().getApplicationContext(),Activity_TDSummary.class));
				}
				else if(CompletedStatus){
					startActivity(new Intent(getActivity().getApplicationContext(),Activity_TDSummary.class));
				}
				else{
					// When neither the summary nor the home screen is chosen, the activity
					// finishes and the user returns to the previous screen.
					getActivity().finish();
					if (HomeActivityLaunch) {
						Intent intent = new Intent(getActivity().getApplicationContext(), ActivityHome.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK); 
						startActivity(intent);
					}
				}
			}
		} else {
			Toast.makeText(getActivity(), "Module submission failed try again", Toast.LENGTH_SHORT).show();
		}
	} catch (Exception e) {
		e.printStackTrace();
		Toast.makeText(getActivity(), "Module submission failed try again", Toast.LENGTH_SHORT).show();
	}
}

}
