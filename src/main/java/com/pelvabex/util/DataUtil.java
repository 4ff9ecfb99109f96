/*
 * Static helpers for a course-learning app. Course page JSON becomes rows of ConflictStrategy
 * objects, and course and exercise progress is kept as "yes"/"no" strings, counters and dates in
 * SharedPreferences, mostly in the "MyPrefs" file. Media names are gathered from course JSON for
 * download or deletion, and push payloads become notification history rows and pending tasks.
 * getInteractionFromURLData writes into the shared static listInteraction and resets the media
 * flags, so each parse replaces what the previous one left. Completion flags and dates written by
 * setCourseComplete and restoreUserProgressForCourse decide where continueToNextInteraction and
 * the redirect helpers send the user. storePushData saves PendingTasks rows under request strings,
 * and navigatePendingTasks switches on the same strings to open a screen.
 */
package com.pelvabex.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import com.pelvabex.activity.ActivityDemoCourse;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.VideoPreviewActivity;
import com.pelvabex.activity.learn.DownloadMediaForCourse;
import com.pelvabex.activity.learn.GetMediaDownloadResponse;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.ConflictStrategy;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.SARQuestionGroupModel;
import com.pelvabex.model.SEStarQuestionModel;
import com.pelvabex.model.STEQuestionModel;
import com.google.gson.Gson;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;
import android.app.Activity;
import android.util.Log;
import com.pelvabex.activity.ActivityLearn;
import com.pelvabex.activity.Activity_CourseLearn;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.DownloadMediaCacheModel;
import com.pelvabex.preference.PreferenceStore;
import com.pelvabex.request.DismissListener;
import com.leuwint.seek.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.joda.time.DateTime;
import org.json.JSONException;
import android.content.ContentResolver;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;
import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelvabex.activity.ImageViewDownloadable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
import java.util.Calendar;
import com.pelvabex.activity.ActivityMatchTheFollowing;
import com.pelvabex.activity.ActivityPendingTasks;
import com.pelvabex.activity.ActivityRequestRating;
import com.pelvabex.activity.ActivityThoughtCoach;
import com.pelvabex.activity.ActivityThoughtOption;
import com.pelvabex.activity.ActivityThoughtSubmit;
import com.pelvabex.activity.Activity_AuctionBid;
import com.pelvabex.activity.Activity_AuctionStart;
import com.pelvabex.activity.Activity_Feedback_RequestRating;
import com.pelvabex.activity.Activity_Feedback_Response;
import com.pelvabex.activity.Activity_Rate_Option;
import com.pelvabex.activity.Activity_Survey;
import com.pelvabex.activity.Activity_Thought_Emp_Selection;
import com.pelvabex.activity.Activity_Thought_Identify;
import com.pelvabex.activity.Activity_Thought_QR;
import com.pelvabex.activity.Activity_Thought_Upload;
import com.pelvabex.model.LeaderBoardData;
import java.util.Locale;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import com.pelvabex.adapter.StarRatingAdapter;
import com.pelvabex.activity.ActivityDashboard;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.model.OfflineData;
import com.pelvabex.request.ApiUrls;
import java.util.Collections;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;

public class DataUtil {
	/**
	 * Holds one inner list per parsed course page, in the order the pages appear in the response.
	 * Every getInteractionFromURLData call clears it first. Both that method and
	 * getCurrrentInteractionConflict return it by reference, so a caller that keeps the list sees
	 * its contents replaced by the next parse, including the parse that saveSeAssessData starts.
	 */
	private static final List<List<ConflictStrategy>> listInteraction = new ArrayList<List<ConflictStrategy>>();

	/**
	 * Type codes as they appear in the "type" field of content items. The parser and the media
	 * collector compare string literals with the same values rather than these constants, so
	 * changing a value here does not change how content is parsed or which media is collected.
	 */
	public static final String M_TYPE_SWS = "sws";
	public static final String M_TYPE_IM = "im";
	public static final String M_TYPE_SWC = "swc";
	public static final String M_TYPE_MTF = "mtf";
	public static final String M_TYPE_STE = "ste";
	public static final String M_TYPE_SESTAR = "SESTAR";
	public static final String M_TYPE_SAR = "sar";
	public static final String M_TYPE_SWT = "swt";
	public static final String M_TYPE_SWTL = "swtl";
	public static final String M_TYPE_ES = "es";
	public static final String M_TYPE_AUDIO = "A";
	/**
	 * Media argument for exercise rows that carry their media through setImage, setAudio or
	 * setVideo instead of the constructor's media slot.
	 */
	private static final String NO_MEDIA = null;
	private static final String M_TYPE_COVERFLOW = "C";
	private static final String M_TYPE_RM = "rm";
	private static final String M_TYPE_VIDEO = "V";
	private static final String M_TYPE_SE = "SE";
	private static final String M_TYPE_TEXT = "T";
	private static final String M_TYPE_TEXT_IMAGE = "T,I";
	private static final String M_TYPE_TEXT_AUDIO = "T,A";
	private static final String M_TYPE_IMAGE = "I";
	private static final String M_TYPE_V_SWT = "V,swt";
	private static final String M_TYPE_A_SWT = "A,swt";
	private static final String M_TYPE_I_SWT = "I,swt";
	private static final String M_TYPE_TCB = "T,CB";
	private static final String M_TYPE_V_SWTL = "V,swtl";
	private static final String M_TYPE_A_SWTL = "A,swtl";
	private static final String M_TYPE_I_SWTL = "I,swtl";
	private static final String M_TYPE_V_SWS = "V,sws";
	private static final String M_TYPE_A_SWS = "A,sws";
	private static final String M_TYPE_I_SWS = "I,sws";
	private static final String M_TYPE_V_ES = "V,es";
	private static final String M_TYPE_A_ES = "A,es";
	private static final String M_TYPE_I_ES = "I,es";
	private static final String M_TYPE_TYT = "T,YT";
	private static final String M_TYPE_TC = "T,C";
	private static final String M_TYPE_TEC = "T,EC";
	private static final String M_TYPE_TSS = "T,SS";
	private static final String M_TYPE_TBS = "T,BS";
	private static final String M_TYPE_TTE = "T,TE";
	private static final String M_TYPE_TPN = "T,PN";
	private static final String M_TYPE_TAD = "T,AD";
	private static final String M_TYPE_TB = "T,B";
	public static final String M_TYPE_SWEC = "swec";
	private static final String M_TYPE_TSG = "T,SG";
	/**
	 * Course names that select course-specific handling. The switch statements and comparisons
	 * below use equal literals, so a course whose name differs even in case falls into their
	 * default branches.
	 */
	private static final String M_COURSE_EXECUTIVE_PRESENCE = "Executive Presence";
	private static final String M_COURSE_CONFLICT_STRATEGIES = "Conflict Strategies";
	private static final String M_COURSE_FEEDBACK_SKILLS = "Feedback Skills";
	private static final String M_TEXT_RESPONSIVENESS = "Responsiveness";
	private static final String M_TEXT_ASSERTIVENESS = "Assertiveness";
	private static final String TAG = "DataUtil";

	/**
	 * Media-seen flags shared by every caller of DataUtil. Each parse sets all three back to false
	 * before reading any page, and only the setters here set them to true.
	 */
	private static boolean hasUserListenedAudio = false;

	private static boolean hasUserSeenedCollection;
	private static boolean hasUserWatchedTheVideo = false;
	/**
	 * Created by getDatabaseHelper on first use and reused for every later call, so it keeps the
	 * Context it was first created with. A few methods below build their own DatabaseHelper
	 * instead of using this cached one.
	 */
	private static DatabaseHelper mDB;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Image names of the most recent "I" or "T,I" item the parser met. Each such item replaces the
	 * list, so after a parse it holds only the last one's names. It is null until the first such
	 * item is seen.
	 */
	public static List<String> mCollectionNames = null;

	/**
	 * Plain accessors for the media-seen flags. getInteractionFromURLData resets all three to
	 * false at its start, so values set before a parse do not survive it.
	 */
	public static boolean hasUserWatchedTheVideo() {
		return hasUserWatchedTheVideo;
	}

	public static void setHasUserWatchedTheVideo(boolean hasUserWatchedTheVideo) {
		DataUtil.hasUserWatchedTheVideo = hasUserWatchedTheVideo;
	}

	public static boolean hasUserListenedAudio() {
		return hasUserListenedAudio;
	}

	public static void setHasUserListenedAudio(boolean hasUserListenedAudio) {
		DataUtil.hasUserListenedAudio = hasUserListenedAudio;
	}

	public static void setHasUserSeenedCollection(boolean hasUserSeenedCollection) {
		DataUtil.hasUserSeenedCollection = hasUserSeenedCollection;
	}

	/**
	 * Returns the live shared list, not a copy. Its content is whatever the latest parse produced,
	 * or an empty list after a parse that failed early.
	 */
	public static List<List<ConflictStrategy>> getCurrrentInteractionConflict() {
		return listInteraction;
	}

	/**
	 * Plays a course video from the local video folder. The local name is the part of the URL
	 * after its last slash, so "media/v/clip.mp4" is looked for as clip.mp4 in
	 * BaseActivity.localVideoDirPath. If the file is there the preview opens at once. Otherwise a
	 * download with a dialog is started, and its callback opens the preview only when the download
	 * reports success.
	 */
	public static void showVideoDialog(final Context context, final String fileUrl) {

		final String filePathOnDevice = BaseActivity.localVideoDirPath + File.separator + getFileNameFromUrl(fileUrl);
		final File file = new File(filePathOnDevice);
		if (file.exists()) {
			Intent intent = new Intent(context, VideoPreviewActivity.class);
			intent.putExtra("filePath", filePathOnDevice);
			context.startActivity(intent);
		} else {
			// While the demo course's progress view is visible, its bulk download is taken to be
			// running. Only a toast is shown, and no second download into the same folder is
			// started.
			if (ActivityDemoCourse.getInstance() != null
					&& ActivityDemoCourse.getInstance().getLlProgressingView().getVisibility() == View.VISIBLE) {
				Toast.makeText(context, "Files are downloading.", Toast.LENGTH_LONG).show();
			} else {
				// Opens the preview once the download has finished
				DownloadMediaForCourse.DownloadSingleFile downloadSingleFile = new DownloadMediaForCourse.DownloadSingleFile(
						context, new GetMediaDownloadResponse() {
							@Override
							public void onResponseReceived(Boolean success) {
								// Boolean.TRUE.equals treats a null result the same as false, so a
								// failed or unknown outcome leaves the user where they are.
								if (Boolean.TRUE.equals(success)) {
									Intent intent = new Intent(context, VideoPreviewActivity.class);
									intent.putExtra("filePath", filePathOnDevice);
									context.startActivity(intent);
								}
							}
						});
				// The task receives the target directory first and the URL second.
				downloadSingleFile.execute(new String[] { BaseActivity.localVideoDirPath, fileUrl });
			}
		}
	}

	/**
	 * Starts a background download without a dialog, and only when the video is not already in the
	 * local folder. When the file exists the method returns without calling getResponse, so
	 * callers must not wait for a callback in that case.
	 */
	public static void downloadVideo(Context context, String fileUrl, GetMediaDownloadResponse getResponse) {
		String filePathOnDevice = BaseActivity.localVideoDirPath + File.separator + getFileNameFromUrl(fileUrl);
		File file = new File(filePathOnDevice);
		if (file.exists()) {
		} else {
			DownloadMediaForCourse.DownloadSingleFileWithoutDialog downloadSingleFileWithoutDialog = new DownloadMediaForCourse.DownloadSingleFileWithoutDialog(
					context, getResponse);
			downloadSingleFileWithoutDialog.execute(new String[] { BaseActivity.localVideoDirPath, fileUrl });
		}
	}



    /* Get interactions for exercises*/
    public static List<List<ConflictStrategy>> getInteractionFromURLData(Context mContext,
                                                                         int currentPage,
                                                                         String courseName,
                                                                         String lessonName,
                                                                         JSONArray mResponseLearnCourse ) {
        // Parses a JSON array of pages into one List<ConflictStrategy> per page. Each page needs
        // "pageno" and "content", and each content item needs "type" and "contentid". The type
        // picks one branch below, which reads the extra keys that type needs. A missing required
        // key throws; the per-page catch logs it and the parse moves on, so one malformed item
        // drops its whole page. The seventh constructor argument is a row kind: 0 text and
        // exercises, 1 video, 2 single image, 3 bubble, 4 coverflow, 5 audio, 6 multi-image, 7
        // text with audio.
        try {
            // The shared list and the three flags are reset before the null check. A null array
            // therefore still leaves an empty list behind while the method returns null.
            listInteraction.clear();
            hasUserWatchedTheVideo = false;
            hasUserListenedAudio = false;
            hasUserSeenedCollection = false;
            if (mResponseLearnCourse == null) {
                return null;
            }
            for (int i = 0; i < mResponseLearnCourse.length(); i++) {
                // a page that fails to parse is left out and the next page is read
                try {
                    //get JSON object from response
                    JSONObject pageObject = mResponseLearnCourse.getJSONObject(i);
                    // A page without an integer "pageno" throws here and is dropped as a whole by
                    // the catch below. It adds no inner list, so later pages move down one
                    // position in listInteraction.
                    int pageNo = pageObject.getInt("pageno");

                    JSONArray contentArray = pageObject.getJSONArray("content");
                    if (contentArray == null) {
                        return null;
                    }

                    // Rows are appended in content order. An inner list is added for every page
                    // that parses, even when none of its items produced a row.
                    List<ConflictStrategy> strategyList = new ArrayList<>();
                    String audioStr,videoStr,imageStr;
                    for (int ct = 0; ct < contentArray.length(); ct++) {
                        JSONObject contentObject = contentArray.getJSONObject(ct);
                        String type = contentObject.getString("type");
                        String contentId = contentObject.getString("contentid");
                        // Row count before this item's branch runs. The audio step after the
                        // branches compares against it to tell whether this item added a row of
                        // its own.
                        int strategyListSize = strategyList.size();

                        // even items fill the first text line, odd items the second one
                        if (type.equals("T")) {
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                            } else {
                                line2 = contentObject.getString("text");
                            }

                            // Only non-empty text yields a row, so a "T" item with empty text adds
                            // nothing to the page.
                            if (!line1.equals("")|| !line2.equals("")) {
                                ConflictStrategy word = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, null, 0, contentId, null, null);

                                // explanation and check_answer are optional. getBoolean accepts a
                                // JSON boolean or the strings "true" and "false"; any other value
                                // throws, and the catch then drops the whole page. Most branches
                                // below end with the same pair of optional reads.
                                if (contentObject.has("explanation")) {
                                    word.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    word.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(word);
                            }
                        } else if(type.equals("T,B") || type.equals("T,C")) {
                            // Bubble and coverflow items share this outer branch. For both,
                            // bubbleSize becomes the number of comma-separated names, stored as a
                            // string in the constructor's media slot rather than as a file name.
                            String line1 = "";
                            String line2 = "";
                            String bubbleSize = "";
                            if(type.equals("T,B")){
                                String bubbleStr = contentObject.getString("bubble");
                                // split drops trailing empty strings, so "a.png,b.png,c.png" gives
                                // "3" and "a.png,b.png," gives "2".
                                String[] bubbleArr = bubbleStr.split(",");
                                int size = bubbleArr.length;
                                bubbleSize += "" + size;
                                if (ct % 2 == 0) {
                                    line1 = contentObject.getString("text");
                                } else {
                                    line2 = contentObject.getString("text");
                                }

                                if(!line1.equals("")|| !line2.equals("")) {
                                    // Kind 3 marks a bubble row. Its media slot holds the name
                                    // count, while getAllMediaNames reads the names themselves
                                    // from the same "bubble" key.
                                    ConflictStrategy bubble = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, bubbleSize, 3, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        bubble.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        bubble.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(bubble);
                                }
                            } else if(type.equals("T,C")){
                                // Counts names the same way as bubbles, but over the "coverflow"
                                // key, and produces a kind 4 row.
                                String coverFlow = contentObject.getString("coverflow");
                                String[] coverFlowArr = coverFlow.split(",");
                                int size = coverFlowArr.length;
                                bubbleSize += "" + size;
                                if (ct % 2 == 0) {
                                    line1 = contentObject.getString("text");
                                } else {
                                    line2 = contentObject.getString("text");
                                }

                                if(!line1.equals("") || !line2.equals("")) {
                                    ConflictStrategy coverflow = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, bubbleSize, 4, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        coverflow.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        coverflow.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(coverflow);
                                }
                            }
                        } else if (type.equals("C")) {
                            // For "C" the count comes from the text value itself: "x" without a
                            // comma gives 1 and "x,y,z" gives 3. The media collector reads image
                            // names for this type from a "coverflow" key.
                            String textValue = contentObject.getString("text");
                            int size = 1;
                            if (textValue.contains(",")) {
                                String commaValueArray[] = textValue.split(",");
                                size = commaValueArray.length;
                            }
                            String sizeStr = ""+size;
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                            } else {
                                line2 = contentObject.getString("text");
                            }
                            if (!line1.equals("")|| !line2.equals("")) {
                                // Kind 4, the same code the "T,C" branch uses.
                                ConflictStrategy coverflow = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, sizeStr, 4, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    coverflow.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    coverflow.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(coverflow);
                            }
                        } else if (type.equals("V")) {
                            // A video row needs a non-empty "video" value. The text still goes to
                            // line1 or line2 by position, but an empty video drops the item even
                            // when text is present.
                            videoStr = "";
                            String textStr1 = "";
                            String textStr2 = "";

                            videoStr = contentObject.getString("video");
                            if (ct % 2 == 0) {
                                textStr1 = contentObject.getString("text");
                            } else {
                                textStr2 = contentObject.getString("text");
                            }

                            if(!videoStr.equals("")) {
                                ConflictStrategy video = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, videoStr, 1, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    video.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    video.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(video);
                            }
                        } else if (type.equals("I")) {
                            String imageStr1 = contentObject.getString("image");
                            // mCollectionNames is replaced before the emptiness check. An empty
                            // "image" value therefore still resets it, to a list holding one empty
                            // name.
                            mCollectionNames = new ArrayList<>();
                            //Converting string to array
                            String[] image = imageStr1.split(",");
                            for (int i1 = 0; i1 < image.length; i1++) {
                                mCollectionNames.add(image[i1]);
                            }

                            if(!imageStr1.equals("")) {
                                // One name gives a kind 2 row with that name. Several names give a
                                // kind 6 row that keeps only the last, so "a.png,b.png" stores
                                // "b.png". A value like "a.png," contains a comma but splits into
                                // one element, so it becomes kind 6 with "a.png". Image rows carry
                                // no text.
                                if (!imageStr1.contains(",")) {
                                    imageStr = contentObject.getString("image");
                                    ConflictStrategy image1 = new ConflictStrategy(courseName, lessonName, pageNo, "", "", imageStr, 2, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        image1.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        image1.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(image1);
                                } else {
                                    // Splitting again gives the same array as image, so this index
                                    // picks its last element. check_answer is not read in this
                                    // case, only explanation.
                                    String image2 = contentObject.getString("image").split(",")[image.length - 1];

                                    ConflictStrategy image1 = new ConflictStrategy(courseName, lessonName, pageNo, "", "", image2, 6, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        image1.setExplanation(contentObject.getString("explanation"));
                                    }
                                    strategyList.add(image1);
                                }
                            }

                        }else if (type.equals("T,I")) {
                            // Same rules as the "I" branch, including the single-name and
                            // last-name cases, but the row also carries the text in line1 or line2
                            // by position.
                            String textStr1 = "";
                            String textStr2 = "";
                            String image;

                            imageStr = contentObject.getString("image");
                            if (ct % 2 == 0) {
                                textStr1 = contentObject.getString("text");
                            } else {
                                textStr2 = contentObject.getString("text");

                            }

                            mCollectionNames = new ArrayList<>();
                            //Converting string to array
                            String[] imageArr = imageStr.split(",");
                            for (int i1 = 0; i1 < imageArr.length; i1++) {
                                mCollectionNames.add(imageArr[i1]);
                            }
                            if(!imageStr.equals("")) {
                                if (!imageStr.contains(",")) {
                                    image = contentObject.getString("image");
                                    ConflictStrategy image1 = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, image, 2, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        image1.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        image1.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(image1);
                                } else {
                                    image = contentObject.getString("image").split(",")[imageArr.length - 1];

                                    ConflictStrategy image1 = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, image, 6, contentId, null, null);


                                    if (contentObject.has("explanation")) {
                                        image1.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        image1.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(image1);
                                }
                            }

                        }else if (type.equals("A")) {
                            // Audio rows need a non-empty "audio" value and get kind 5. The common
                            // audio step after the branches reads the same key again and calls
                            // setFile on this row.
                            String textStr1 = "";
                            String textStr2 = "";
                            String audioStr1 = contentObject.getString("audio");
                            if (ct % 2 == 0) {
                                textStr1 = contentObject.getString("text");

                            } else {
                                textStr2 = contentObject.getString("text");
                            }

                            if(!audioStr1.equals("")){
                                ConflictStrategy audio = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, audioStr1, 5, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    audio.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    audio.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(audio);
                            }

                        }else if (type.equals("T,A")) {
                            // Same rules as "A", but with kind 7.
                            String textStr1 = "";
                            String textStr2 = "";
                            String audioStr1 = contentObject.getString("audio");
                            if (ct % 2 == 0) {
                                textStr1 = contentObject.getString("text");

                            } else {
                                textStr2 = contentObject.getString("text");
                            }

                            if(!audioStr1.equals("")) {
                                ConflictStrategy audio = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, audioStr1, 7, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    audio.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    audio.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(audio);
                            }
                        } else if (type.equals("rm") && "Conflict Strategies".equals(courseName)) {
                            // Runs only for the "Conflict Strategies" course. "rm" items of
                            // courses other than this one and "Feedback Skills" match no branch
                            // and add no row. At an even position an empty text becomes "Task:"
                            // with a fixed marker in line2; at an odd position it becomes just the
                            // marker. A row is therefore added whenever the text can be read.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_RateMe";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_RateMe";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("rm") && "Feedback Skills".equals(courseName)) {
                            // For "Feedback Skills" the marker always goes into line2 at an even
                            // position, whatever the text. At an odd position a non-empty text
                            // takes its place, and an empty one gives "Task:" plus the marker.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                }
                                line2 = "Activity_FeedbackRateMe";
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_FeedbackRateMe";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,BS")) {

                            // Same pattern as the "Feedback Skills" rm branch with its own marker,
                            // but not tied to a course name.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                }
                                line2 = "Activity_Feedback";
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_Feedback";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,CB")) {

                            // This branch and the next six differ only in the marker string. At an
                            // even position an empty text gives "Task:" and the marker; at an odd
                            // position it gives only the marker in line2. Any non-empty text is
                            // kept as it is in line1 or line2, so a row is always added.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_TD1";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_TD1";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,AD")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_TD2";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_TD2";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,SG")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_TD3";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_TD3";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,EC")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_EP1";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_EP1";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,YT")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_EP2";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_EP2";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,SS")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_EPGraph";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_EPGraph";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,PN")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_EP5";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_EP5";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,TE")) {

                            // At an odd position a non-empty text goes to line2 and line1 stays
                            // empty, while an empty text puts the marker in line1 instead. This
                            // type therefore carries the marker in either line, and a row is
                            // always added.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                // the text is required here, but the row shows the activity name
                                contentObject.getString("text");
                                line1 = "Activity_TD";
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line1 = "Activity_TD";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("SE") && "Executive Presence".equals(courseName)) {

                            // For "Executive Presence" two exact texts, "Assertiveness" and
                            // "Responsiveness", map to fixed marker pairs. Any other text is kept
                            // in line1 with line2 empty. Position plays no part here, and an empty
                            // text leaves both lines empty, so no row is added.
                            String conflictStrategyText = contentObject.getString("text");
                            String line1 = "";
                            String line2 = "";
                            if (conflictStrategyText.equals("Assertiveness")) {
                                line1 = "Assertiveness";
                                line2 = "Activity_EP3";
                            } else if (conflictStrategyText.equals("Responsiveness")) {
                                line1 = "Responsiveness";
                                line2 = "Activity_EP4";
                            } else {
                                line1 = conflictStrategyText;
                            }

                            if (!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        }else if (type.equals("SE") && "Conflict Strategies".equals(courseName)) {
                            // For "Conflict Strategies" an empty text at an even position becomes
                            // "Self evaluation" with a marker. SE items of any course other than
                            // the two handled here add no row.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Self evaluation";
                                    line2 = "Activity_SelfEvaluation";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_SelfEvaluation";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(question);
                            }

                        }else if (type.equals("swt")) {   //submit the text

                            // From here on, exercise rows fix line2 to an exercise marker, so the
                            // check below always passes and a row is added whenever the required
                            // keys are present. The text goes to line1 at either position, and
                            // only an even position replaces an empty text with "Task:".
                            String line1 = "";
                            String line2 = "Activity_SubmitWithText";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithText", NO_MEDIA, 0, contentId, null, null);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                // setType keeps the raw type code on the row. The text, bubble and
                                // media branches above do not set it.
                                question.setType(type);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }

                        }else if (type.equals("I,swt")) {                                         //submit the text with image

                            // Same as "swt" plus a required "image" key. The key is read inside
                            // the block, so a missing image throws and the page is dropped.
                            String line1 = "";
                            String line2 = "Activity_SubmitWithText";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithText", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setImage(contentObject.getString("image"));
                                questioninfo.setType(type);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("A,swt")) {                                           //submit the text with audio
                            // Same as "swt" with a required "audio" key stored through setAudio.
                            // Unlike the "T,A" branch, the constructor's media slot stays
                            // NO_MEDIA.
                            String line1 = "";
                            String line2 = "Activity_SubmitWithText";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithText", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAudio(contentObject.getString("audio"));
                                questioninfo.setType(type);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("V,swt")) {                                           //submit the text with video
                            // Same as "swt" with a required "video" key stored through setVideo,
                            // and NO_MEDIA in the constructor.
                            String line1 = "";
                            String line2 = "Activity_SubmitWithText";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithText", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setVideo(contentObject.getString("video"));
                                questioninfo.setType(type);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("I,swtl")) {                               //submit the sentence label with image
                            // The labels, answer and image are read before the row is built, so
                            // any missing one drops the page. assess_level uses optString, which
                            // gives an empty string when the key is absent.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");
                            String image = contentObject.getString("image");
                            String line1 = "";
                            String line2 = "Activity_SubmitWithTwoLabel";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithTwoLabel", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setImage(image);

                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setType(type);
                                // answer is stored as read, unparsed, as the answer position.
                                questioninfo.setAnswerPosition(answer);
                                questioninfo.setAssessLevel(assessLebel);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("swtl")) {                                           //submit the sentence label
                            // Text-only form of the three-label exercise. The audio and video
                            // forms below read the same keys plus one media key each.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithTwoLabel";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithTwoLabel", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                questioninfo.setAssessLevel(assessLebel);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("A,swtl")) {                                           //submit the sentence label with audio
                            // Same keys as "swtl" plus a required "audio" key, set after the
                            // labels.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithTwoLabel";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithTwoLabel", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setAudio(contentObject.getString("audio"));

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("V,swtl")) {                                           //submit the sentence label with video
                            // Same keys as "swtl" plus a required "video" key, set after the
                            // labels.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithTwoLabel";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithTwoLabel", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setVideo(contentObject.getString("video"));

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("sws")) {                                            //submit the sentence slider with text
                            // Five labels here, against three for the swtl family, and all five
                            // are required along with the answer.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String label4 = contentObject.getString("label4");
                            String label5 = contentObject.getString("label5");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithSurvey";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithSurvey", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setLabel4(label4);
                                questioninfo.setLabel5(label5);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("I,sws")) {                                        //submit the sentence slider with image
                            // Same as "sws" plus a required "image" key.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String label4 = contentObject.getString("label4");
                            String label5 = contentObject.getString("label5");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithSurvey";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithSurvey", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setLabel4(label4);
                                questioninfo.setLabel5(label5);
                                questioninfo.setImage(contentObject.getString("image"));

                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("A,sws")) {                                        //submit the sentence slider with audio
                            // Same as "sws" plus a required "audio" key.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String label4 = contentObject.getString("label4");
                            String label5 = contentObject.getString("label5");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithSurvey";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithSurvey", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setLabel4(label4);
                                questioninfo.setLabel5(label5);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setType(type);
                                questioninfo.setAudio(contentObject.getString("audio"));
                                questioninfo.setAnswerPosition(answer);
                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("V,sws")) {                                        //submit the sentence slider with video
                            // Same as "sws" plus a required "video" key.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String label4 = contentObject.getString("label4");
                            String label5 = contentObject.getString("label5");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithSurvey";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithSurvey", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setLabel4(label4);
                                questioninfo.setLabel5(label5);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setType(type);
                                questioninfo.setVideo(contentObject.getString("video"));
                                questioninfo.setAnswerPosition(answer);
                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("SESTAR")) {                                       //self evaluation with stars
                            // The "questions" array is required and parsed by SEStarQuestionModel.
                            // "compute_results" and "content_category" are required too. Unlike
                            // most branches, explanation and check_answer are not read.
                            JSONArray questionsArray = contentObject.getJSONArray("questions");
                            String line1 = "";
                            String line2 = "Activity_SelfEvaluationStar";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SelfEvaluationStar", NO_MEDIA, 0, contentId, null, null);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setSeStarQuestions(SEStarQuestionModel.parseListFrom(questionsArray));
                                question.setComputeAnswer(contentObject.getBoolean("compute_results"));
                                question.setContentCategory(contentObject.getString("content_category"));
                                strategyList.add(question);

                                // Besides the row, a CourseLearnInteractiveExerciseModel is stored
                                // as Gson JSON in the default SharedPreferences under the course
                                // name. A later SESTAR item of the same course overwrites the
                                // earlier entry. The read helpers further down look up whatever
                                // key they are given in that same store.
                                CourseLearnInteractiveExerciseModel exerciseModel = new CourseLearnInteractiveExerciseModel(courseName, "", lessonName, question.getPageNumber(), "", question, question.getContentId());
                                try {
                                    SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                                    SharedPreferences.Editor prefsEditor = appPrefs.edit();
                                    Gson gson1 = new Gson();
                                    String exerciseJson = gson1.toJson(exerciseModel);

                                    prefsEditor.putString(courseName, exerciseJson);
                                    prefsEditor.apply();
                                } catch (Exception e) {
                                    // A failure while saving is only logged. The row was already
                                    // added and stays in the page.
                                    e.printStackTrace();

                                }
                            }
                        }else if (type.equals("sar")) {

                            // A "sar" row carries its question groups, parsed from "questions".
                            // explanation and check_answer are not read.
                            JSONArray questionGroupsArray = contentObject.getJSONArray("questions");

                            String line1 = "";
                            String line2 = "Activity_SAR";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SAR", NO_MEDIA, 0, contentId, null, null);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setSarQuestionGroup(SARQuestionGroupModel.parseListFrom(questionGroupsArray));
                                strategyList.add(question);

                            }

                        }else if (type.equals("swc")) {                  //submit the sentence checkbox

                            // swc requires "contentdesc" and two labels. Neither this type nor
                            // swec calls setType.
                            String contentDesc = contentObject.getString("contentdesc");
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String assesslevel = contentObject.optString("assess_level");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithCheckbox";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithCheckbox", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setContentDesc(contentDesc);
                                questioninfo.setAssessLevel(assesslevel);
                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("swec")) {                  //submit the effective communication

                            // Three labels and no contentdesc; assess_level is optional as
                            // elsewhere.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLevel = contentObject.optString("assess_level");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithEffectiveCommunication";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }


                            if(! line1.equals("") || !line2.equals("") ) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithEffectiveCommunication", NO_MEDIA, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLevel);


                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("ste")) {                 // Trust exercise

                            // The "questions" array is parsed by STEQuestionModel before the row
                            // is built, so a malformed array drops the page.
                            JSONArray questionsArray = contentObject.getJSONArray("questions");
                            String line1 = "";
                            String line2 = "Activity_SubmitTrustExercise";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitTrustExercise", NO_MEDIA, 0, contentId, null, null);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setsTeQuestion(STEQuestionModel.parseListFrom(questionsArray));

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(question);
                            }
                        }else if (type.equals("mtf")) {                  //match the following
                            // getString turns a nested "questions" object into its JSON text, so
                            // the row keeps the match-the-following data as a string.
                            // getAllMediaNames reads the same key as an object to find option
                            // images.
                            String mtfQuestionsJSONString = contentObject.getString("questions");
                            String line1 = "";
                            String line2 = "Activity_SubmitWithMTF";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithMTF", NO_MEDIA, 0, contentId, null, null);

                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setMtfQuestionsJsonString(mtfQuestionsJSONString);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(question);
                            }
                        }else if (type.equals("im")) {                  //image mapping
                            String line1 = "";
                            String line2 = "Activity_IM";
                            // For "im" the "image" value goes into the constructor's media slot
                            // and the two labels into its last two arguments. This is the only
                            // branch that fills those two arguments.
                            String imQuestionJSONString = contentObject.getString("questions");
                            String imageAnswers = contentObject.getString("image");
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_IM", imageAnswers, 0, contentId, label1, label2);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setImQuestionsJsonString(imQuestionJSONString);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        }else if (type.equals("es")) {
                            String line1 = "";   //editor
                            String line2 = "Activity_ES";

                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {

                                line1 = contentObject.getString("text");
                            }
                            // contentdesc is read after the text, so it is required even though
                            // the row check always passes.
                            String contentdesc = contentObject.getString("contentdesc");

                            if(! line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_ES", null, 0, contentId, null, null);
                                question.setContentDesc(contentdesc);
                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        }else if (type.equals("A,es")) {


                            // Same as "es" with a required "audio" key set on the row after
                            // contentdesc.
                            String line1 = "";   //editor
                            String line2 = "Activity_ES";

                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {

                                line1 = contentObject.getString("text");
                            }
                            String contentdesc = contentObject.getString("contentdesc");

                            if(! line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_ES", null, 0, contentId, null, null);
                                question.setContentDesc(contentdesc);
                                question.setAudio(contentObject.getString("audio"));
                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        }else if (type.equals("I,es")) {
                            // Same as "es" with a required "image" key.
                            String line1 = "";   //editor
                            String line2 = "Activity_ES";

                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {

                                line1 = contentObject.getString("text");
                            }
                            String contentdesc = contentObject.getString("contentdesc");

                            if(! line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_ES", null, 0, contentId, null, null);
                                question.setContentDesc(contentdesc);
                                question.setImage(contentObject.getString("image"));

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);

                            }
                        }else if (type.equals("V,es")) {   //editor
                            // Same as "es" with a required "video" key.
                            String line1 = "";
                            String line2 = "Activity_ES";

                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {

                               line1 = contentObject.getString("text");
                            }

                            String contentdesc = contentObject.getString("contentdesc");

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_ES", null, 0, contentId, null, null);
                                question.setContentDesc(contentdesc);
                                question.setVideo(contentObject.getString("video"));

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(question);

                            }
                        }

                        // attach the item's audio file to the strategy just added for it
                        if (contentObject.has("audio")) {
                            audioStr = contentObject.getString("audio");
                            if (!StringUtil.isBlank(audioStr)) {
                                // Attaching only when the row count grew keeps the audio off an
                                // earlier item's row when this item added nothing, such as a "T"
                                // with empty text. StringUtil.isBlank treats whitespace-only names
                                // as absent.
                                if (strategyList.size() > strategyListSize)
                                    strategyList.get(strategyList.size() - 1).setFile(audioStr);
                            }

                        }
                    }
                    // The page list is added even when empty, giving one entry per page that
                    // parsed.
                    listInteraction.add(strategyList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returns the shared list itself, the same object getCurrrentInteractionConflict
            // returns.
            return listInteraction;
        }catch (Exception e){
            // Failures outside the per-page catch end the parse with null, while listInteraction
            // keeps any pages already added.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the first course, in database order, whose completed flag is not set. context must be
     * an Activity, since the method may finish it or start a screen for a result; for the "Demo"
     * course it must be an ActivityLearn. Before opening, the daily limit is checked. When
     * AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION is on and the previous course was completed
     * today, only a dialog is shown.
     */
    public static void continueToNextInteraction(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        String courseName;
        String courseDisplayName;
        List<CourseBean> courseBeens = new ArrayList<>();
        // A database failure is logged and leaves courseBeens as the empty list created above. The
        // next check then treats it as no courses.
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no courses, the user is told and the calling screen closes.
        if (courseBeens == null || courseBeens.size() <= 0) {
            Toast.makeText(context, "No Courses in database.", Toast.LENGTH_SHORT)
                    .show();
            ((Activity) context).finish();

        } else {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                courseName = courseBean.getCourseName();
                courseDisplayName = courseBean.getCourseDisplayName();
                // If not marked as completed
                if (!isCourseCompleted(context, courseName)) {

                    // The full list is passed so isPreviousCourseCompletedToday does not load it
                    // again.
                    boolean previousCourseCompletedToday = isPreviousCourseCompletedToday(context, courseName, courseBeens);

                    if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && previousCourseCompletedToday) {
                        // Popup dialog for daily limit crossed
                        AlertUtility.showDialog(context, context.getResources().getString(R.string.message_you_are_done_for_the_day), context.getResources().getString(R.string.message_see_you_tomorrow), R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                        // Returning here keeps the current screen open behind the dialog. The
                        // empty dismiss listener does nothing more.
                        return;
                    }
                    // A course with a null name is skipped and the scan goes on to the next one.
                    if (courseName != null) {
                        // The demo course is matched ignoring case. It opens in ActivityDemoCourse
                        // at module 1, with navigation home after finishing turned off.
                        if (courseName.equalsIgnoreCase("Demo")) {
                            Intent intent = new Intent(context, ActivityDemoCourse.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("courseDisplayName", courseDisplayName);
                            intent.putExtra("navigateToActivityHomeUponFinish", false);
                            intent.putExtra("navigateToActivityHomeUponFinish", false);
                            intent.putExtra("demoCourseModuleNumber", 1);
                            ((ActivityLearn) context).startActivityForResult(intent, AppConstants.REQUEST_CODE_NAVIGATION_PAGE);
                        } else {
                            // Every other course opens Activity_CourseLearn, with navigation home
                            // after finishing turned on.
                            Intent intent = new Intent(context,
                                    Activity_CourseLearn.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("courseDisplayName", courseDisplayName);
                            intent.putExtra("navigateToActivityHomeUponFinish", true);

                            ((Activity) context).startActivityForResult(intent, AppConstants.REQUEST_CODE_NAVIGATION_PAGE);
                        }
                        // Leaving the loop early keeps i below size, which skips the all-completed
                        // block.
                        break;
                    }
                }
            }

            // i equals size only when no incomplete course with a name was found. The user is
            // told, BaseActivity.forceUpdateCourseRefresh is set and the screen closes.
            if (i == size) {
                Toast.makeText(context,
                        "All Courses are completed. Fetching new Courses...",
                        Toast.LENGTH_SHORT).show();
                BaseActivity.forceUpdateCourseRefresh = true;
                ((Activity) context).finish();
            }
        }
    }

    /**
     * True only when there is at least one course and every course's completed flag reads "yes".
     * An empty or unreadable course list gives false. The loop stops at the first incomplete
     * course, so i reaches size only when none was found.
     */
    public static boolean isAllCoursesCompleted(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        List<CourseBean> courseBeens = new ArrayList<CourseBean>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (courseBeens != null && courseBeens.size() > 0) {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                String courseName = courseBean.getCourseName();
                boolean courseCompleted = isCourseCompleted(context, courseName);
                Log.i("DataUtil", "CourseCompleted: " + courseName + "=" + courseCompleted);
                if (!courseCompleted) {
                    break;
                }
            }

            if (i == size) {
                Log.i("DataUtil", "isAllCoursesCompleted: " + true);
                return true;
            }
        }
        Log.i("DataUtil", "isAllCoursesCompleted: " + false);
        return false;
    }

    /**
     * Media names to delete from all stored courses. Any failure yields an empty model, so the
     * caller then deletes nothing.
     */
    private static DownloadMediaCacheModel getDownloadMediaListTODelete(Context context, boolean canFilterCompletedCourses) {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        try {
            DatabaseHelper dbHelper = getDatabaseHelper(context);
            List<CourseBean> courseBeanList = dbHelper.getAllCourses();
            downloadMediaCacheModel = getAllMediaNamesToDelete(context, courseBeanList, canFilterCompletedCourses);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadMediaCacheModel;
    }

    /**
     * Collects media of the course getCurrentCourse returns, which is the last course in database
     * order whose completed flag is set. Filtering is on, so for that completed course only its
     * "SUMMARY" modules are listed, plus its logos. With no completed course the model stays
     * empty.
     */
    public static DownloadMediaCacheModel getDownloadMediaListForNextCourse(Context context) {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        try {
            CourseBean currentCourse = getCurrentCourse(context);
            if (currentCourse != null) {
                downloadMediaCacheModel.addAll(getAllMediaNames(context, currentCourse, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadMediaCacheModel;
    }

    /**
     * Adds the company logo and the tab images to 'ListImagesForceDownload', together with the logo media of every course.
     *
     * @param context : Context
     */
    public static DownloadMediaCacheModel getCompanyAndModuleLogos(Context context) {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        String companyLogoFileName = null;
        // Preference values that are missing or empty are skipped, so only images that were set
        // get queued. The company logo defaults to null and the tab images to an empty string, and
        // the checks below exclude both.
        companyLogoFileName = CommonDataUtil.share_prafernce_get(context, "companyLogoFileName", null);
        String play_image = CommonDataUtil.share_prafernce_get(context, "play_image", "");
        String learn_image = CommonDataUtil.share_prafernce_get(context, "learn_image", "");
        String value_image = CommonDataUtil.share_prafernce_get(context, "value_image", "");
        String logo_with_name = CommonDataUtil.share_prafernce_get(context, "logo_with_name", "");
        if (companyLogoFileName != null && !"".equals(companyLogoFileName)) {
            downloadMediaCacheModel.listImageNameForceDownload.add(companyLogoFileName);
        }

        if (play_image != null && !play_image.isEmpty()) {
            downloadMediaCacheModel.listImageNameForceDownload.add(play_image);
        }
        if (learn_image != null && !learn_image.isEmpty()) {
            downloadMediaCacheModel.listImageNameForceDownload.add(learn_image);
        }
        if (value_image != null && !value_image.isEmpty()) {
            downloadMediaCacheModel.listImageNameForceDownload.add(value_image);
        }
        if (logo_with_name != null && !logo_with_name.isEmpty()) {
            downloadMediaCacheModel.listImageNameForceDownload.add(logo_with_name);
        }
        // Each course adds its android 1x logos. A failure in the course list or in one course's
        // logo data stops the loop, but the names already collected are kept.
        try {
            List<CourseBean> courseBeanList = dbHelper.getAllCourses();
            for (CourseBean courseBean : courseBeanList) {
                downloadMediaCacheModel.addAll(getCourseLogoMediaNames(context, courseBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadMediaCacheModel;
    }

    /**
     * Looks the course up by exact name through a new DatabaseHelper rather than the cached one.
     * It collects all of the course's media with filtering off, so every module counts whether or
     * not the course is completed.
     */
    public static DownloadMediaCacheModel getDownloadMediaListForNextCourse(Context context, String coursename) {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            CourseBean course = dbHelper.getCourseByName(coursename);
            if (course != null) {
                downloadMediaCacheModel.addAll(getAllMediaNames(context, course, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadMediaCacheModel;
    }

    /**
     * Returns the first course in database order whose completed flag is not "yes", or null when
     * all are completed or none can be read. getCurrentCourseName and the redirect helpers use it
     * as the course to work on.
     */
    public static CourseBean getNextCourse(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        String courseName;
        List<CourseBean> courseBeens = new ArrayList<CourseBean>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (courseBeens != null && courseBeens.size() > 0) {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                courseName = courseBean.getCourseName();

                // If not marked as completed
                if (!isCourseCompleted(context, courseName)) {
                    return courseBean;
                }
            }

            if (i == size) {
                return null;
            }
        }
        return null;
    }

    /**
     * Linear scan for an exact, case-sensitive name match, returning null when it is absent.
     * courseName must not be null, since equals is called on it.
     */
    public static CourseBean getCourseByName(Context context, String courseName) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        List<CourseBean> courseBeens = new ArrayList<>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (courseBeens != null && courseBeens.size() > 0) {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                String name = courseBean.getCourseName();
                if (courseName.equals(name)) {
                    return courseBean;
                }
            }

            if (i == size) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the last completed course in list order: with A and B completed and C not, it
     * returns B. The result is null when no course is completed or the list is empty.
     */
    public static CourseBean getCurrentCourse(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        String courseName;
        List<CourseBean> courseBeens = new ArrayList<CourseBean>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CourseBean courseBeanComplete = null;
        if (courseBeens != null && courseBeens.size() > 0) {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                courseName = courseBean.getCourseName();
                Log.d("&&&&&&&& ", " complete --- " + courseName);
                if (isCourseCompleted(context, courseName)) {
                    courseBeanComplete = courseBean;
                }
            }
            return courseBeanComplete;
        }
        return null;
    }

    /**
     * Return the last completed interaction(and it's details) of the given course
     *
     * @return could be null
     */
    private static JSONObject getLastCompletedInteraction(Context context, CourseBean courseBean) {
        // Reads the progress counter from the preferences file named by getCourseKeyDone, under
        // the same key, defaulting to 0. With five modules and a counter of 3, the fourth module
        // (index 3) is returned. A counter of 5 or more gives null.
        String courseName = courseBean.getCourseName();
        String courseDisplayName = courseBean.getCourseDisplayName();

        FragmentCourseLearnCommon.CourseKeys courseKeys = new FragmentCourseLearnCommon.CourseKeys(courseName,
                courseDisplayName);
        SharedPreferences preferences = context.getSharedPreferences(
                courseKeys.getCourseKeyDone(), Context.MODE_PRIVATE);

        // What is Last played interaction for current Course?
        int lastPlayIndex = preferences.getInt(courseKeys.getCourseKeyDone(), 0);

        JSONArray jArrayCourseDetails = courseBean.getCourseDetails();

        if (jArrayCourseDetails != null && jArrayCourseDetails.length() > 0) {
            JSONObject interaction = null;
            try {
                if (jArrayCourseDetails.length() > lastPlayIndex) {
                    interaction = jArrayCourseDetails.getJSONObject(lastPlayIndex);
                }
            } catch (Exception e) {
                interaction = null;
                e.printStackTrace();
            }
            if (interaction != null) {
                return interaction;
            }
        }

        return null;
    }

    /**
     * Returns the "modulename" of that interaction, or null when the key is missing or no
     * interaction exists.
     */
    public static String getLastCompletedInteractionName(Context context,
                                                          CourseBean courseBean) {
        JSONObject interaction = getLastCompletedInteraction(context,
                courseBean);
        if (interaction != null) {
            String lastCompletedInteractionName = null;
            try {
                lastCompletedInteractionName = interaction
                        .getString("modulename");
            } catch (Exception e) {
                lastCompletedInteractionName = null;
                e.printStackTrace();
            }
            return lastCompletedInteractionName;
        }
        return null;
    }

    /**
     * @param context
     * @return last play date
     */
    public static String getLastPlayedDisplayString(Context context) {
        // Reads "DateOne", stored in the pattern "dd/MM/yy h:mm aa", and builds the last-played
        // text. The default sentinel means nothing was played yet and yields null. The date part
        // becomes "Today," or "Yesterday," when it matches and otherwise stays dd/MM/yy. The time
        // is reformatted with two-digit hours, so "9:05 PM" shows as "09:05 PM".
        SharedPreferences preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String oldTime = preferences.getString("DateOne", "00/00/00 00:00 AM");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy h:mm aa");

        if (!oldTime.equals("00/00/00 00:00 AM")) {
            String dateFromString = null;
            // For `date` and `time` we are parsing the date to two part

            try {
                Date formattedDate = sdf.parse(oldTime);
                String time = new SimpleDateFormat("hh:mm a").format(formattedDate);
                Date currentdate = new Date();
                // Yesterday is found by subtracting one calendar day with Joda-Time, which also
                // works across month and year ends. Comparing formatted strings ignores the time
                // of day.
                Date yesterDate = new DateTime(currentdate).minusDays(1).toDate();

                // For `date` format as dd/MM/yy
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
                dateFromString = dateFormat.format(formattedDate);
                String todayDate = dateFormat.format(currentdate);
                String yesterday = dateFormat.format(yesterDate);

                if (dateFromString.equals(todayDate)) {
                    dateFromString = "Today,";
                } else if (dateFromString.equals(yesterday)) {
                    dateFromString = "Yesterday,";
                }

                return context.getResources().getString(R.string.menu_play_last_played) + " " + dateFromString + " " + time;

            } catch (ParseException ex) {
                // A stored value that does not match the pattern is logged and gives null, the
                // same as no value.
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Turns off the "MyPrefsDownloadMedia" flag, then deletes every image, video and audio file
     * named by courses other than the demo and "Customer Excellence" ones. Only the regular lists
     * are deleted. The force-download list, which holds the company logo and course logos, is not
     * passed to the delete step, so those files stay on disk.
     */
    public static void deleteMediaFilesForAllCourses(Context context) {
        Log.i("DataUtil", "deleteMediaFilesForAllCourses");
        PreferenceStore.getInstance(context).setBoolean("MyPrefsDownloadMedia", false);

        DownloadMediaCacheModel downloadMediaCacheModel = DataUtil.getDownloadMediaListTODelete(context, false);
        List<String> listImageNames = downloadMediaCacheModel.listImageName;
        List<String> listVideoNames = downloadMediaCacheModel.listVideoName;
        List<String> listAudioNames = downloadMediaCacheModel.listAudioName;
        deleteDownloadedFiles(listImageNames, BaseActivity.localImageDirPath);
        deleteDownloadedFiles(listVideoNames, BaseActivity.localVideoDirPath);
        deleteDownloadedFiles(listAudioNames, BaseActivity.localAudioDirPath);
    }

    /**
     * Removes the stored downloaded-course markers and deletes media of courses whose completed
     * flag is set. Unlike deleteMediaFilesForAllCourses, no course is excluded by name, filtering
     * is off so every module counts, and the force-download image list is deleted as well.
     */
    public static void deleteMediaFilesForCompletedCourses(Context context) {
        Log.i("DataUtil", "deleteMediaFilesForCompletedCourses");
        new PreferenceHelper(context).remove2("downloadedCourse");
        new PreferenceHelper(context).remove2("demoDownloadedCourse");
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        List<String> listImageNames = downloadMediaCacheModel.listImageName;
        List<String> listImageNamesForceDownload = downloadMediaCacheModel.listImageNameForceDownload;
        List<String> listVideoNames = downloadMediaCacheModel.listVideoName;
        List<String> listAudioNames = downloadMediaCacheModel.listAudioName;
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            List<CourseBean> courseBeanList = dbHelper.getAllCourses();
            for (CourseBean courseBean : courseBeanList) {
                if (isCourseCompleted(context, courseBean.getCourseName())) {
                    downloadMediaCacheModel.addAll(getAllMediaNames(context, courseBean, false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        deleteDownloadedFiles(listImageNamesForceDownload, BaseActivity.localImageDirPath);
        deleteDownloadedFiles(listImageNames, BaseActivity.localImageDirPath);
        deleteDownloadedFiles(listVideoNames, BaseActivity.localVideoDirPath);
        deleteDownloadedFiles(listAudioNames, BaseActivity.localAudioDirPath);
    }

    /**
     * Maps each stored name to the local folder by the part after its last '/'. "img/x/pic.png"
     * deletes pic.png, and a plain "pic.png" is used as it is. Null, empty and "null" names are
     * skipped. The result of delete is only logged, so the caller gets no error for a file that
     * could not be removed.
     */
    private static void deleteDownloadedFiles(List<String> listFiles, String localDirPath) {
        for (String mediaPath : listFiles) {
            if (mediaPath != null && !mediaPath.isEmpty() && !mediaPath.equalsIgnoreCase("null")) {
                int startindex = mediaPath.lastIndexOf('/');
                String fileName = null;
                fileName = mediaPath.substring(startindex + 1, mediaPath.length());
                String localPath = new File(localDirPath) + File.separator + fileName;
                File fileToDelete = new File(localPath);
                if (fileToDelete.exists()) {
                    try {
                        Log.i("DataUtil", "deleteDownloadedFiles: " + localPath);
                        Log.i("DataUtil", "deleteDownloadedFiles: " + fileToDelete.delete());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Collects the company logo and the media names of all courses except the demo
     * and "Customer Excellence" courses.
     */
    private static DownloadMediaCacheModel getAllMediaNamesToDelete(Context context, List<CourseBean> courseBeens, boolean canFilterCompletedCourses) throws JSONException {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        List<String> listImages = downloadMediaCacheModel.listImageName;
        List<String> listImagesForceDownload = downloadMediaCacheModel.listImageNameForceDownload;
        List<String> listVideos = downloadMediaCacheModel.listVideoName;
        List<String> listAudios = downloadMediaCacheModel.listAudioName;

        String companyLogoFileName = null;
        companyLogoFileName = CommonDataUtil.share_prafernce_get(context, "companyLogoFileName", null);
        if (companyLogoFileName != null && !"".equals(companyLogoFileName)) {
            listImagesForceDownload.add(companyLogoFileName);
        }

        // The exclusion is a case-insensitive substring test, so any course whose name contains
        // "demo", such as "Demo Basics", is left out as well.
        for (CourseBean courseBean : courseBeens) {
            if (!courseBean.getCourseName().toLowerCase().contains("Demo".toLowerCase()) &&
                    !courseBean.getCourseName().toLowerCase().contains("Customer Excellence".toLowerCase())) {
                downloadMediaCacheModel.addAll(getAllMediaNames(context, courseBean, canFilterCompletedCourses));
            }

        }

        Log.e("NV", "ListImagesForceDownload Size :"+ listImagesForceDownload.size() +" >> ListImagesForceDownload:" + listImagesForceDownload.toString());
        Log.e("NV", "ListImages Size :"+ listImages.size() +" >> ListImages:" + listImages.toString());
        Log.e("NV", "ListVideo Size :"+ listVideos.size() +" >> ListVideo:" + listVideos.toString());
        Log.e("NV", "ListAudio Size :"+ listAudios.size() +" >> ListAudio:" + listAudios.toString());

        return downloadMediaCacheModel;
    }

    /**
     * Collects the company logo and the media names of all given courses.
     */
    private static DownloadMediaCacheModel getAllMediaNames(Context context, List<CourseBean> courseBeens, boolean canFilterCompletedCourses) throws JSONException {
        // Same as getAllMediaNamesToDelete but without excluding any course: the company logo is
        // queued once, and each course's names are merged in with the same filtering flag.
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        List<String> listImages = downloadMediaCacheModel.listImageName;
        List<String> listImagesForceDownload = downloadMediaCacheModel.listImageNameForceDownload;
        List<String> listVideos = downloadMediaCacheModel.listVideoName;
        List<String> listAudios = downloadMediaCacheModel.listAudioName;

        String companyLogoFileName = null;
        companyLogoFileName = CommonDataUtil.share_prafernce_get(context, "companyLogoFileName", null);
        if (companyLogoFileName != null && !"".equals(companyLogoFileName)) {
            listImagesForceDownload.add(companyLogoFileName);
        }

        for (CourseBean courseBean : courseBeens) {
            downloadMediaCacheModel.addAll(getAllMediaNames(context, courseBean, canFilterCompletedCourses));
        }

        Log.e("NV", "ListImagesForceDownload Size :"+ listImagesForceDownload.size() +" >> ListImagesForceDownload:" + listImagesForceDownload.toString());
        Log.e("NV", "ListImages Size :"+ listImages.size() +" >> ListImages:" + listImages.toString());
        Log.e("NV", "ListVideo Size :"+ listVideos.size() +" >> ListVideo:" + listVideos.toString());
        Log.e("NV", "ListAudio Size :"+ listAudios.size() +" >> ListAudio:" + listAudios.toString());

        return downloadMediaCacheModel;
    }

    /**
     * Collects the media names of one course: first its android 1x logos, then the names found in
     * its modules' content items, sorted into image, video and audio lists by type. A missing
     * "modulename" or "moduledtl" throws out to the caller. A failure inside one page is logged
     * and skips only the rest of that page. course.getCourseDetails() must not be null.
     */
    private static DownloadMediaCacheModel getAllMediaNames(Context context, CourseBean course, boolean canFilterCompletedCourses) throws JSONException {
        DownloadMediaCacheModel model = new DownloadMediaCacheModel();
        List<String> listImageName = model.listImageName;
        List<String> listImageNameForceDownload = model.listImageNameForceDownload;
        List<String> listVideoName = model.listVideoName;
        List<String> listAudioName = model.listAudioName;
        model.addAll(getCourseLogoMediaNames(context, course));

        //for modules
        JSONArray jsonArrayModule = course.getCourseDetails();
        Log.d("DataUtil", "getAllMediaNames: " + jsonArrayModule.toString());
        for (int cnt = 0; cnt < jsonArrayModule.length(); cnt++) {
            JSONObject jsonObject = jsonArrayModule.getJSONObject(cnt);
            String moduleName = jsonObject.getString("modulename");
            // Completion is read from preferences. With filtering on, the "DEMO" exemption needs
            // an exact, case-sensitive name, while "SUMMARY" matches in any case.
            boolean isCourseCompleted = isCourseCompleted(context, course.getCourseName());
            // completed courses only keep their summary module (except the demo course)
            if (canFilterCompletedCourses && isCourseCompleted && !course.getCourseName().equals("DEMO")
                    && moduleName != null && !moduleName.equalsIgnoreCase("SUMMARY")) {
                continue;
            }

            JSONArray jsonArrayModuledtl = jsonObject.getJSONArray("moduledtl");
            for (int cntIn = 0; cntIn < jsonArrayModuledtl.length(); cntIn++) {
                try {
                    JSONArray jsonArrayContent = jsonArrayModuledtl.getJSONObject(cntIn).getJSONArray(
                            "content");
                    for (int i = 0; i < jsonArrayContent.length(); i++) {
                        // jsonObject is reused for the content item. The module object was only
                        // needed to read "moduledtl" above.
                        jsonObject = jsonArrayContent.getJSONObject(i);
                        String type = jsonObject.getString("type");

                        {
                            // Each type maps to the keys that hold its media. Image, bubble and
                            // coverflow values may list several comma-separated names, and each is
                            // added separately. Types not listed, such as the swc and sar
                            // exercises, add names only through the audio check below.
                            if (type.equals("T")) {
                                // do nothing
                            } else if (type.equals("T,B")) {
                                String[] bubble = jsonObject.getString("bubble").split(",");
                                for (String aBubble : bubble) {
                                    listImageName.add(aBubble);
                                }
                            } else if (type.equals("T,C")) {
                                String[] coverflow = jsonObject.getString("coverflow").split(",");
                                for (String aCoverflow : coverflow) {
                                    listImageName.add(aCoverflow);
                                }
                            } else if (type.equals("C")) {
                                // For "C" the names are read from a "coverflow" key. An item
                                // without that key throws, and the rest of its page is skipped.
                                String[] coverflow = jsonObject.getString("coverflow").split(",");
                                for (String aCoverflow : coverflow) {
                                    listImageName.add(aCoverflow);
                                }
                            } else if (type.equals("V")) {
                                listVideoName.add(jsonObject.getString("video"));
                            } else if (type.equals("V,swtl")) {
                                listVideoName.add(jsonObject.getString("video"));
                            } else if (type.equals("V,swt")) {
                                listVideoName.add(jsonObject.getString("video"));
                            } else if (type.equals("V,sws")) {
                                listVideoName.add(jsonObject.getString("video"));
                            } else if (type.equals("I,swtl")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int imageIndex = 0; imageIndex < image.length; imageIndex++) {
                                    listImageName.add(image[imageIndex]);
                                }
                            } else if (type.equals("I,swt")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int imageIndex = 0; imageIndex < image.length; imageIndex++) {
                                    listImageName.add(image[imageIndex]);
                                }
                            } else if (type.equals("I,sws")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int imageIndex = 0; imageIndex < image.length; imageIndex++) {
                                    listImageName.add(image[imageIndex]);
                                }
                            } else if (type.equals("I")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int imageIndex = 0; imageIndex < image.length; imageIndex++) {
                                    listImageName.add(image[imageIndex]);
                                }
                            } else if (type.equals("T,I")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int imageIndex = 0; imageIndex < image.length; imageIndex++) {
                                    listImageName.add(image[imageIndex]);
                                }
                            } else if (type.equals("A")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("A,swtl")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("A,sws")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("A,swt")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("T,A")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("mtf")) {
                                // Match-the-following options 1 to 5 on each side may be images.
                                // An option is added only when its _TYPE is "I" and its name is
                                // not blank.
                                JSONObject jsonQuestion = jsonObject.getJSONObject("questions");
                                if (jsonQuestion.has("OPTIONLEFT1_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT1")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT1_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT1"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT1"));
                                }
                                if (jsonQuestion.has("OPTIONLEFT2_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT2")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT2_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT2"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT2"));
                                }
                                if (jsonQuestion.has("OPTIONLEFT3_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT3")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT3_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT3"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT3"));
                                }
                                if (jsonQuestion.has("OPTIONLEFT4_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT4")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT4_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT4"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT4"));
                                }
                                if (jsonQuestion.has("OPTIONLEFT5_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT5")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT5_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT5"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT5"));
                                }
                                // for right side of match the following
                                if (jsonQuestion.has("OPTIONRIGHT1_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT1")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT1_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT1"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT1"));

                                }
                                if (jsonQuestion.has("OPTIONRIGHT2_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT2")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT2_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT2"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT2"));

                                }
                                if (jsonQuestion.has("OPTIONRIGHT3_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT3")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT3_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT3"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT3"));

                                }
                                if (jsonQuestion.has("OPTIONRIGHT4_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT4")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT4_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT4"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT4"));

                                }
                                if (jsonQuestion.has("OPTIONRIGHT5_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT5")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT5_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT5"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT5"));
                                }
                            } else if (type.equals("im")) {
                                // Image mapping items keep a single image name, added as it stands
                                // without splitting.
                                listImageName.add(jsonObject.getString("image"));
                            } else if (type.equals("es")) {
                                // do nothing
                            } else if (type.equals("I,es")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int imageIndex = 0; imageIndex < image.length; imageIndex++) {
                                    listImageName.add(image[imageIndex]);
                                }
                            } else if (type.equals("A,es")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("V,es")) {
                                listVideoName.add(jsonObject.getString("video"));
                            }
                        }
                        // Any item with a non-blank "audio" value adds it, whatever its type. This
                        // includes the audio exercise variants and the types already listed above.
                        if (jsonObject.has("audio")) {
                            String audioName = jsonObject.getString("audio");
                            if (audioName == null || StringUtil.isBlank(audioName)) {
                            } else {
                                listAudioName.add(audioName);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        Log.e("NV", "ListImagesForceDownload Size :" + listImageNameForceDownload.size()
                + " >> ListImagesForceDownload:" + listImageNameForceDownload.toString());
        Log.e("NV", "ListImages Size :" + listImageName.size() + " >> ListImages:" + listImageName.toString());
        Log.e("NV", "ListVideo Size :" + listVideoName.size() + " >> ListVideo:" + listVideoName.toString());
        Log.e("NV", "ListAudio Size :" + listAudioName.size() + " >> ListAudio:" + listAudioName.toString());

        return model;
    }

    /**
     * Only entries with "os" equal to "android" and "resolution" equal to "1x" are queued, into
     * the force-download list. Each entry must have all three keys, or JSONException reaches the
     * caller. getCourseLogoDetails must not return null.
     */
    private static DownloadMediaCacheModel getCourseLogoMediaNames(Context context, CourseBean course) throws JSONException {
        DownloadMediaCacheModel model = new DownloadMediaCacheModel();
        JSONArray jsonArray = course.getCourseLogoDetails();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String os = obj.getString("os");
            String resolution = obj.getString("resolution");
            String logo = obj.getString("logo");
            if (os.equals("android") && resolution.equals("1x")) {
                model.listImageNameForceDownload.add(logo);
            }
        }

        return model;
    }

    /**
     * Turns JSON-escaped slashes into plain ones, then keeps what follows the last '/':
     * "media\/v\/clip.mp4" becomes "clip.mp4". A string without a slash is returned whole, and
     * null gives null.
     */
    public static String getFileNameFromUrl(String url) {
        if (url != null) {
            url = url.replace("\\/", "/");
            return url.substring(url.lastIndexOf('/') + 1, url.length());
        } else {
            return null;
        }

    }

    /**
     * Downloads without overwriting an existing file of the same name.
     */
    public static void downloadFile(String fileUrl, String fileLocation) {
        if (fileUrl != null)
            downloadFile(fileUrl, fileLocation, false);
    }

    /**
     * Splits the URL after its last '/' into a base that keeps the slash and a file name.
     * "files\/img\/a.png" becomes base "files/img/" and name "a.png", and the name is also used as
     * the local file name.
     */
    public static void downloadFile(String fileUrl, String fileLocation, boolean canOverWriteExisting) {
        if (fileUrl != null) {
            fileUrl = fileUrl.replace("\\/", "/");
            int namePos = fileUrl.lastIndexOf('/') + 1;
            downloadFile(fileUrl.substring(namePos, fileUrl.length()), fileLocation
                    , fileUrl.substring(0, namePos), canOverWriteExisting);
        }
    }

    /**
     * @param baseUrl       should end with '/'
     * @param canOverwrite  can overwrite if file exists
     * @param fileLocation  where the file should be saved
     * @param fileLocalName name of the file to be save as
     */
    private static void downloadFile(String fileLocalName, String fileLocation, String baseUrl, boolean canOverwrite) {
        // Names that are null, empty or "null" are ignored. The folder is created if needed, and
        // an existing file is kept unless canOverwrite is set.
        if (fileLocalName == null || fileLocalName.isEmpty() || fileLocalName.equalsIgnoreCase("null"))
            return;
        //set the download folder & file
        File dirLoc = new File(fileLocation);
        dirLoc.mkdirs();
        String path = dirLoc + File.separator + fileLocalName;
        File fileLoc = new File(path);
        if (!canOverwrite && fileLoc.exists()) {
            Log.i("DataUtil", "File already exists. Skipping Download : " + path);
            return;
        }
        try {
            String file = baseUrl + fileLocalName;
            Log.d("DataUtil", "Downloading: " + file + " to folder: " + path);
            //create the new connection
            URL url = new URL(file);
            // openConnection and connect are followed by url.openStream, which opens its own
            // connection for the copy.
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            //Stream to read file
            try (InputStream inputStream = new BufferedInputStream(url.openStream());
                 //Stream to write file
                 FileOutputStream outputStream = new FileOutputStream(fileLoc)) {

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] data = new byte[1024];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
            }
            Log.d("DataUtil", "File Downloaded");
        } catch (Exception e) {
            // Failures are only logged. If the copy fails after the output file was opened, the
            // partly written file stays, and a later call without overwrite treats it as present.
            // The network I/O blocks the calling thread. Android throws on network use from the
            // main thread, and that exception would also end up here.
            e.printStackTrace();
        }
    }

    // looks up a resource id by file name, ignoring case and extension
    public static int getResourceIdFromName(Context context, String name, String defType) {
        // Returns 0 for a null or empty name; getIdentifier also returns 0 for an unknown name.
        if (name == null || name.equals("")) {
            return 0;
        }

        // Resource names are lower case without extension, so "Intro_Bg.PNG" is looked up as
        // "intro_bg" of the given type in this app's package.
        name = name.toLowerCase();
        if (name.lastIndexOf('.') >= 0)
            name = name.substring(0, name.lastIndexOf('.'));
        return context.getResources().getIdentifier(
                name, defType, context.getPackageName());
    }

    /**
     * Returns Settings.Secure.ANDROID_ID for this device.
     */
    public static String getUniqueId(Context context) {
        ContentResolver cr = context.getContentResolver();
        String UUID = Settings.Secure.getString(cr,
                Settings.Secure.ANDROID_ID);
        return UUID;
    }

    /**
     * A course counts as completed when its flag in "MyPrefs" holds "yes"; any other value, or
     * none, means not completed. The key comes from getCourseCompletedPrefKey. An empty key, as
     * for a name made only of removed characters, gives false. courseName must not be null, since
     * the key lookup switches on it.
     */
    public static boolean isCourseCompleted(Context context, String courseName) {
        String key = getCourseCompletedPrefKey(courseName);
        if (key != null && !key.equals("")) {
            SharedPreferences pref = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            return pref.getString(key, "no").equals("yes");
        }
        return false;
    }

    /**
     * True when the course has no predecessor in the list, because it is first or not found.
     * Otherwise true only when the predecessor's flag is set.
     */
    public static boolean isPreviousCourseCompleted(Context context, String currentCourseName, List<CourseBean> courseList) {
        CourseBean previousCourse = getPreviousCourse(currentCourseName, courseList);
        return previousCourse == null || isCourseCompleted(context, previousCourse.getCourseName());
    }

    /**
     * True only when the course before the given one was completed today. A null list is loaded
     * from the database. The first eight characters of the stored "dd/MM/yy HH:mm:ss" completion
     * time, its date part, are compared with today's date in the same pattern. A first course, a
     * missing completion date or any other failure gives false.
     */
    public static boolean isPreviousCourseCompletedToday(Context context, String currentCourseName, List<CourseBean> courseList) {
        try {
            if (courseList == null) {
                courseList = getDatabaseHelper(context).getCourseList();
            }
            CourseBean previousCourse = getPreviousCourse(currentCourseName, courseList);
            if (previousCourse == null) {
                return false;
            }
            SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            Date date = new Date();
            String completedDate = pref.getString("courseCompletedDate" + previousCourse.getCourseName(), null);

            String today = sdf.format(date).substring(0, 8);
            String lastCompletedDate = completedDate.substring(0, 8);

            //return true if today and last completed Date are the same

            return today.equals(lastCompletedDate);

        } catch (Exception e) {
            return false;
        }
    }

    public static void setCourseComplete(Context context, String courseName) {
        Log.d("&&&&&&&& ", " complete --- " + courseName);
        setCourseComplete(context, courseName, new Date());
    }

    /**
     * Writes the completed flag as "yes" and the completion time as "dd/MM/yy HH:mm:ss". The time
     * is stored under "courseCompletedDate" followed by the raw course name, not under the flag
     * key. A null date stands for now, and nothing is written when the flag key is empty.
     */
    public static void setCourseComplete(Context context, String courseName, Date completeDate) {
        String key = getCourseCompletedPrefKey(courseName);
        if (key != null && !key.equals("")) {
            if (completeDate == null) {
                completeDate = new Date();
            }
            String completeDateKey = "courseCompletedDate" + courseName;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            SharedPreferences pref = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.putString(key, "yes");
            editor.putString(completeDateKey, sdf.format(completeDate));
            editor.apply();
        }
    }

    @SuppressWarnings("unused")
    private static void removeCourseComplete(Context context, String courseName) {
        // Removes only the completed flag. The completion time under "courseCompletedDate" stays.
        String key = getCourseCompletedPrefKey(courseName);
        if (key != null && !key.equals("")) {
            SharedPreferences pref = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.remove(key);
            editor.apply();
        }
    }


    // Provides the shared preference name of this course's completed flag.
    public static String getCourseCompletedPrefKey(String courseName) {
        // Four course names map to fixed keys. Any other name becomes its own key after
        // getFriendlyFileName, so "Sales: Q&A" becomes "Sales Q&A". A null name throws, because a
        // switch on a null String does.
        String key = "";

        switch (courseName) {
            case "Conflict Strategies":
                key = "isConflictCompleted";
                break;

            case "Feedback Skills":
                key = "rateFeedback";
                break;

            case "Team Development":
                key = "isCompletedTD";
                break;

            case "Executive Presence":
                key = "isCompletedEP";
                break;

            default:
                key = getFriendlyFileName(courseName);
                break;
        }

        return key;
    }

    /**
     * Example: "a/b:c?" becomes "abc".
     */
    private static String getFriendlyFileName(String s) {
        if (s == null)
            return null;

        // Strip the characters [\/:"*?<>|], which are not allowed in shared preference file names
        String invalidCharsRegex = "[\\\\/:*?\"<>|]";
        return (s.replaceAll(invalidCharsRegex,""));
    }

    /**
     * Creates the shared helper once and returns the same instance on every later call.
     */
    private static DatabaseHelper getDatabaseHelper(Context context){
        if (mDB == null)
            mDB = new DatabaseHelper(context);
        return mDB;
    }

    /**
     * Returns the course just before the first one with the given name. It returns null for a null
     * list, for the first course and for a name not in the list.
     */
    public static CourseBean getPreviousCourse(String courseName, List<CourseBean> l) {
        CourseBean previousCourseBean = null;

        if (l == null)
            return null;

        int indexCurrent = -1;
        for (int i = 0, j = l.size(); i < j; i++) {
            if (l.get(i).getCourseName().equals(courseName)) {
                indexCurrent = i;
                break;
            }
        }

        if (indexCurrent > 0) {
            previousCourseBean = l.get(indexCurrent - 1);
        }

        return previousCourseBean;
    }

    /**
     * Clears the locally stored progress of the given course.
     */
    private static void resetAllUserProgressSharedPreferences(Context context, CourseBean courseBean) {
        if (courseBean == null) {
            return;
        }

        String courseName = courseBean.getCourseName();
        String courseNameDescription = courseBean.getCourseDisplayName();
        // The four fixed courses keep progress under their own keys, cleared here one by one.
        // Every other course uses keys built by FragmentCourseLearnCommon.CourseKeys from its name
        // and display name. In all cases the completed flag is removed, but the completion time is
        // not.
        switch (courseName) {
            case "Conflict Strategies":
                CommonDataUtil.Remove(context, "contentLearningDone", "contentLearningDone");

                // Clear last learned date
                CommonDataUtil.Remove(context, "MyPrefs", "LearnDateOne");

                // Clear evaluation
                CommonDataUtil.Remove(context, "MyPrefs", "EvaluationDone");

                // Clear rate
                CommonDataUtil.Remove(context, "MyPrefs", "rate");

                CommonDataUtil.Remove(context, "contentLearningDone", "Lesson");

                // Clear completed course
                removeCourseComplete(context, "Conflict Strategies");
                break;

            case "Feedback Skills":
                CommonDataUtil.Remove(context, "feedbackDone", "feedbackDone");
                CommonDataUtil.Remove(context, "MyPrefs", "DateFeedbackOne");
                CommonDataUtil.Remove(context, "MyPrefs", "isCompletedFeed");
                removeCourseComplete(context, "Feedback Skills");
                break;

            case "Team Development":
                CommonDataUtil.Remove(context, "teamDevelopmentDone", "teamDevelopmentDone");
                CommonDataUtil.Remove(context, "MyPrefs", "DateTeamDevelopmentOne");
                CommonDataUtil.Remove(context, "MyPrefs", "isVisitedTD1");
                CommonDataUtil.Remove(context, "MyPrefs", "isCareerBestDone");
                CommonDataUtil.Remove(context, "MyPrefs", "visitedTD3");
                CommonDataUtil.Remove(context, "MyPrefs", "visitedTD4");
                removeCourseComplete(context, "Team Development");
                break;

            case "Executive Presence":
                    CommonDataUtil.Remove(context, "ExecutivePresenceDone", "ExecutivePresenceDone");
                    CommonDataUtil.Remove(context, "MyPrefs", "DateExecutivePresenceOne");
                    CommonDataUtil.Remove(context, "MyPrefs", "isVisitedEP1");
                    CommonDataUtil.Remove(context, "MyPrefs", "isVisitedEP3");
                    CommonDataUtil.Remove(context, "MyPrefs", "isVisitedEP4");
                    CommonDataUtil.Remove(context, "MyPrefs", "isVisitedEP5");
                    removeCourseComplete(context, "Executive Presence");
                    break;

            default:
                FragmentCourseLearnCommon.CourseKeys courseKeys = new FragmentCourseLearnCommon.CourseKeys(courseName, courseNameDescription);

                // Last learned date
                CommonDataUtil.Remove(context, "MyPrefs", courseKeys.getCourseKeyDateOne());

                // Clear the last lesson.
                CommonDataUtil.Remove(context, courseKeys.getCourseKeyContentDone(), courseKeys.getCourseKeyLesson());

                // Progress of the course.
                CommonDataUtil.Remove(context, courseKeys.getCourseKeyDone(), courseKeys.getCourseKeyDone());

                // Clear completed course
                removeCourseComplete(context, courseKeys.getCourseName());
                break;
        }
    }

    // Clears the user's local progress of the course and restores it from the given progress records.
    public static void restoreUserProgressForCourse(Context context, JSONArray coursesProgress, CourseBean course) {

        // Rebuilds local progress for one course from server records, in a fixed order.
        // "Test_Settings" is set to "Daily" first, then all stored progress of the course is
        // cleared, then each record for this course rewrites counters, dates and flags. Records
        // are read in array order and write the same keys, so the last matching record wins.
        SharedPreferences mShared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // The user must be in the daily participants mode.
        SharedPreferences.Editor editor = mShared.edit();
        editor.putString("Test_Settings", "Daily");
        editor.apply();

        // Clear onto all shared preference values first
        resetAllUserProgressSharedPreferences(context, course);

        int lengthCoursesProgress = coursesProgress.length();
        if (lengthCoursesProgress > 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String courseNameTemp;
            String courseDisplayNameTemp;
            String moduleNameTemp;
            String dateTemp;
            Date completedDateTemp;

            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");    // Format of the received dates
            SimpleDateFormat sdfTarget = new SimpleDateFormat("dd/MM/yy");      // Format of the locally stored dates

            for (int i = 0; i < lengthCoursesProgress; i++) {
                try {
                    JSONObject eachCourseProgress = coursesProgress.getJSONObject(i);
                    courseNameTemp = eachCourseProgress.getString("MODULENAME");
                    courseDisplayNameTemp = eachCourseProgress.getString("MODULEDISPLAYNAME");
                    moduleNameTemp = eachCourseProgress.getString("INTERACTION");

                    // A missing DATE and the string "null" are both treated as no date.
                    if (!eachCourseProgress.has("DATE") || "null".equals(eachCourseProgress.getString("DATE"))) {
                        dateTemp = null;
                    } else {
                        dateTemp = eachCourseProgress.getString("DATE");
                    }

                    // Convert the date to the local date format.
                    String newDateTemp = null;
                    completedDateTemp = null;
                    try {
                        if (dateTemp != null &&
                                !"".equals(dateTemp)) {
                            // A server date in "yyyy-MM-dd" is rewritten as "dd/MM/yy" for
                            // storage, then parsed back so completedDateTemp is that day at local
                            // midnight. A date that fails to parse leaves both null, and
                            // setCourseComplete then records the current time.
                            newDateTemp = sdfTarget.format(sdfSource.parse(dateTemp));
                            completedDateTemp = sdfTarget.parse(newDateTemp);
                        }
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }

                    // Skip records of other courses and records without progress
                    if ((courseNameTemp != null && !courseNameTemp.equals(course.getCourseName())) || moduleNameTemp.equals("0")) {
                        continue;
                    }

                    if (courseNameTemp != null &&
                        (courseNameTemp.equalsIgnoreCase("Conflict Strategies")
                        || courseNameTemp.equalsIgnoreCase("Feedback Skills")
                        || courseNameTemp.equalsIgnoreCase("Team Development")
                        || courseNameTemp.equalsIgnoreCase("Executive Presence"))) {
                        // The module number is taken from the trailing digits of the interaction name.
                        int moduleNameArrayPos;
                        try {
                            // For "Module12" this gives 12. A name without trailing digits keeps
                            // "-1" and is skipped below. The catch runs only when parseInt fails,
                            // as for a digit run too long for an int, and then falls back to the
                            // one-based position found by name.
                            Pattern p = Pattern.compile("\\d+$");
                            Matcher m = p.matcher(moduleNameTemp);
                            String trailingDigits = "-1";
                            if (m.find()) {
                                trailingDigits = m.group();
                            }
                            moduleNameArrayPos = Integer.parseInt(trailingDigits);
                        } catch (Exception e) {
                            moduleNameArrayPos = DataUtil.getModuleIndexByName(course.getCourseDetails(), moduleNameTemp, true) + 1;
                        }

                        // Positions of 0 or less are skipped. That includes -1 for a name without
                        // digits and 0 for a name not found by the fallback.
                        if (moduleNameArrayPos <= 0 || courseNameTemp == null) {
                           continue;
                        } else if (courseNameTemp.equals("Conflict Strategies")) {
                            SharedPreferences csDoneSharedPrefs = context.getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                            // Conflict Strategies: the counter takes the module number. A number
                            // of 8 or more also marks the evaluation done. Above 8, the course is
                            // marked rated, the lesson is set to "CS9" and the course is
                            // completed.
                            csDoneSharedPrefs.edit().putInt("contentLearningDone", moduleNameArrayPos).apply();

                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                sharedPreferences.edit().putString("LearnDateOne", newDateTemp).apply();
                            }

                            // Restore the evaluation completion
                            if (moduleNameArrayPos >= 8) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putBoolean("EvaluationDone", true);
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos > 8) {
                                mShared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                editor = mShared.edit();
                                editor.putString("rate", "yes");
                                editor.apply();

                                csDoneSharedPrefs = context.getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                                editor = csDoneSharedPrefs.edit();
                                editor.putString("Lesson", "CS9");
                                editor.apply();

                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Conflict Strategies", completedDateTemp);
                            }

                            // An interaction name longer than three characters also completes the
                            // course: "CS7" does not, "CS10" does.
                            if (moduleNameTemp.length() > 3) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Conflict Strategies", completedDateTemp);

                                // Rated
                                mShared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                editor = mShared.edit();
                                editor.putString("rate", "yes");
                                editor.apply();
                            }
                        } else if (courseNameTemp.equals("Feedback Skills")) {
                            SharedPreferences feedbackDoneSharedPrefs = context.getSharedPreferences("feedbackDone", Context.MODE_PRIVATE);
                            // Feedback Skills: numbers above 8 complete the course and set
                            // "isCompletedFeed". For whole numbers the two tests below pick the
                            // same records.
                            feedbackDoneSharedPrefs.edit().putInt("feedbackDone", moduleNameArrayPos).apply();

                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                sharedPreferences.edit().putString("DateFeedbackOne", newDateTemp).apply();
                            }

                            if (moduleNameArrayPos > 8) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Feedback Skills", completedDateTemp);
                            }

                            if (moduleNameArrayPos >= 9) {
                                mShared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                editor = mShared.edit();
                                editor.putString("isCompletedFeed", "yes");
                                editor.apply();
                            }
                        } else if (courseNameTemp.equals("Team Development")) {
                            SharedPreferences tdDoneSharedPrefs = context.getSharedPreferences("teamDevelopmentDone", Context.MODE_PRIVATE);
                            // Team Development: visit flags are set from numbers 4, 5 and 8.
                            // Completion again depends on an interaction name longer than three
                            // characters.
                            tdDoneSharedPrefs.edit().putInt("teamDevelopmentDone", moduleNameArrayPos).apply();

                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                sharedPreferences.edit().putString("DateTeamDevelopmentOne", newDateTemp).apply();
                            }

                            if (moduleNameArrayPos >= 4) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isVisitedTD1", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 5) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isCareerBestDone", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 8) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("visitedTD3", "yes");
                                editorTemp.putString("visitedTD4", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameTemp.length() > 3) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Team Development", completedDateTemp);
                            }
                        } else if (courseNameTemp.equals("Executive Presence")) {
                            SharedPreferences epDoneSharedPrefs = context.getSharedPreferences("ExecutivePresenceDone", Context.MODE_PRIVATE);
                            // Executive Presence: visit flags are set from numbers 1, 6 and 9, and
                            // a number of 11 or more completes the course.
                            epDoneSharedPrefs.edit().putInt("ExecutivePresenceDone", moduleNameArrayPos).apply();

                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                sharedPreferences.edit().putString("DateExecutivePresenceOne", newDateTemp).apply();
                            }

                            if (moduleNameArrayPos >= 1) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isVisitedEP1", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 6) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isVisitedEP3", "yes");
                                editorTemp.putString("isVisitedEP4", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 9) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isVisitedEP5", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 11) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Executive Presence", completedDateTemp);
                            }
                        }
                    } else {
                        // Get the shared preference keys of this course.
                        FragmentCourseLearnCommon.CourseKeys courseKeys = new FragmentCourseLearnCommon.CourseKeys(courseNameTemp, courseDisplayNameTemp);

                        // Get the user's progress on this course
                        JSONArray jsonCourseArray = course.getCourseDetails();
                        // Other courses are matched by module name, ignoring case, and the last
                        // module is also compared after trimming. The index is zero-based.
                        int moduleNameArrayPos = DataUtil.getModuleIndexByName(jsonCourseArray, moduleNameTemp, true);

                        if (moduleNameArrayPos < 0) {
                            // Module not found
                            continue;
                        } else {
                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                editor = sharedPreferences.edit();
                                editor.putString(courseKeys.getCourseKeyDateOne(), newDateTemp);
                                editor.apply();
                            }

                            SharedPreferences courseDoneSharedPrefs = context.getSharedPreferences(courseKeys.getCourseKeyContentDone(), Context.MODE_PRIVATE);
                            editor = courseDoneSharedPrefs.edit();
                            editor.putString(courseKeys.getCourseKeyLesson(), moduleNameTemp);
                            editor.apply();

                            courseDoneSharedPrefs = context.getSharedPreferences(courseKeys.getCourseKeyDone(), Context.MODE_PRIVATE);
                            editor = courseDoneSharedPrefs.edit();
                            // The counter stores the one-based count of done modules, so the
                            // fourth module, index 3, stores 4.
                            editor.putInt(courseKeys.getCourseKeyDone(), moduleNameArrayPos + 1);
                            editor.apply();

                            // Restore the visited interactive exercises
                            setCourseLearnInteractiveExerciseVisitedForAllInteractionsUntil(context, course.getCourseName(), jsonCourseArray, moduleNameArrayPos);

                            // Mark the course as complete once its last module has been reached.
                            if (moduleNameArrayPos >= jsonCourseArray.length() - 1) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, courseKeys.getCourseName(), completedDateTemp);
                                // A restored completion also sets the feedback-request flag. With
                                // five modules only index 4, the last, reaches this point.
                                setFeedbackRequestComplete(context, courseKeys.getCourseName());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no records at all, the three counted courses are set back to 0 explicitly after
            // the reset.
            context.getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE).edit().putInt("contentLearningDone", 0).apply();
            context.getSharedPreferences("feedbackDone", Context.MODE_PRIVATE).edit().putInt("feedbackDone", 0).apply();
            context.getSharedPreferences("ExecutivePresenceDone", Context.MODE_PRIVATE).edit().putInt("ExecutivePresenceDone", 0).apply();
        }
    }

    // Method to help restoring the user's progress.
    // Marks the interactive exercises of all modules up to and including currentModuleIndex as visited.
    private static void setCourseLearnInteractiveExerciseVisitedForAllInteractionsUntil(Context c, String courseName, JSONArray courseDetails, int currentModuleIndex) {
        // Each module is handled in its own try, so a broken module, or an index past the end of
        // the array, is logged and the loop goes on. Only the five exercise types listed below are
        // marked, matched ignoring case. The key uses the type as written in the content.
        if (courseDetails != null) {
            JSONObject temp;
            String moduleName;

            int length = currentModuleIndex + 1;
            String typeOfContent;
            int pageNo;

            for (int i = 0; i < length; i++) {
                try {
                    temp = courseDetails.getJSONObject(i);
                    moduleName = temp.getString("modulename");

                    JSONArray content;
                    JSONObject moduleDtlSpecificPage;
                    JSONArray moduleDtlArray = temp.getJSONArray("moduledtl");
                    for (int j = 0; j < moduleDtlArray.length(); j++) {
                        moduleDtlSpecificPage = moduleDtlArray.getJSONObject(j);
                        pageNo = moduleDtlSpecificPage.getInt("pageno");
                        content = moduleDtlSpecificPage.getJSONArray("content");

                        for (int typeOfContentIndex = 0; typeOfContentIndex < content.length(); typeOfContentIndex++) {
                            typeOfContent = content.getJSONObject(typeOfContentIndex).getString("type");
                            if ("swt".equalsIgnoreCase(typeOfContent) ||
                                "swtl".equalsIgnoreCase(typeOfContent) ||
                                "sws".equalsIgnoreCase(typeOfContent) ||
                                "SESTAR".equalsIgnoreCase(typeOfContent) ||
                                "sar".equalsIgnoreCase(typeOfContent)
                            ) {
                                Log.i("DataUtil","Restoring InteractiveEx Visited: " + courseName + "/" + moduleName + "/PageNum:" + pageNo + "/" + typeOfContent);
                                setCourseLearnInteractiveExerciseVisited(c, courseName, moduleName, pageNo, typeOfContent, true);
                            }
                        }
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the index of the first module whose "modulename" equals the given name ignoring
     * case, or -1. With isRechecking, the last module is compared once more after trimming both
     * names, so " Summary " still finds a last module named "Summary". With an empty array,
     * rechecking reads index -1, which throws and is logged, and the result is -1.
     */
    public static int getModuleIndexByName(JSONArray array, String moduleNameTemp, boolean isRechecking) {
        if (array != null) {
            int arrayMaxLength = array.length();
            JSONObject temp;
            for (int j = 0; j < arrayMaxLength; j++) {
                try {
                    temp = array.getJSONObject(j);
                    if (moduleNameTemp != null && moduleNameTemp.equalsIgnoreCase(temp.getString("modulename"))) {
                        return j;
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }

            // Compare once more with the last module, ignoring surrounding whitespace.
            if (isRechecking) {
                try {
                    temp = array.getJSONObject(arrayMaxLength - 1);
                    String moduleSaved = temp.getString("modulename").trim();
                    if (moduleNameTemp != null && moduleNameTemp.trim().equalsIgnoreCase(moduleSaved)) {
                        return arrayMaxLength - 1;
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * Removes spaces and then disallowed characters: "Team Development" becomes "TeamDevelopment".
     * Preference keys for visit flags and "DateOne" times start with this value.
     */
    public static String getFriendlyCourseName(String courseName) {
        if (courseName == null) return null;
        String friendlyCourseName = courseName;
        friendlyCourseName = friendlyCourseName.replace(" ", "");
        friendlyCourseName = DataUtil.getFriendlyFileName(friendlyCourseName);
        return friendlyCourseName;
    }

    /**
     * Removes spaces and hyphens as well, so "Week 1 - Intro" becomes "Week1Intro".
     */
    private static String getFriendlyLessonName(String lessonName) {
        if (lessonName == null) return lessonName;
        String friendlyLessonName = lessonName;
        friendlyLessonName = friendlyLessonName.replace(" ", "");
        friendlyLessonName = friendlyLessonName.replace("-", "");

        friendlyLessonName = DataUtil.getFriendlyFileName(friendlyLessonName);

        return friendlyLessonName;
    }

    /**
     * Reads the visit flag stored under the key built below, through CommonDataUtil's boolean
     * preference helpers.
     */
    public static boolean isCourseLearnInteractiveExerciseVisited(Context context,
                                                                  String courseName, String lessonName, int position, String type) {
        String share_pref_key = getSharedPrefKeyForCourseLearnInteractiveExerciseVisited(
                courseName, lessonName, position, type);
        return CommonDataUtil.share_prafernce_get_boolean(context, share_pref_key);
    }

    /**
     * Writes the visit flag. The restore code calls it with true for every exercise it finds.
     */
    public static void setCourseLearnInteractiveExerciseVisited(Context context,
                                                                String courseName, String lessonName, int position, String type, boolean bool) {

        String share_pref_key = getSharedPrefKeyForCourseLearnInteractiveExerciseVisited(
                courseName, lessonName, position, type);
        CommonDataUtil.share_prafernce_save_boolean(context, share_pref_key, bool);

    }

    /**
     * Removes the flag's key rather than writing false.
     */
    private static void resetCourseLearnInteractiveExerciseVisited(Context context, String courseName, String lessonName, int position, String type) {
        String share_pref_key = getSharedPrefKeyForCourseLearnInteractiveExerciseVisited(
                courseName, lessonName, position, type);
        CommonDataUtil.Remove(context, share_pref_key);
    }

    /**
     * Builds "course_lesson_page_type": "Team Building", "Week 1 - Intro", page 2 and "swt" give
     * "TeamBuilding_Week1Intro_2_swt". The restore code goes through the same builder, so changing
     * the format leaves flags stored under the old format unread. Course and lesson names must not
     * be null, because concat rejects null.
     */
    private static String getSharedPrefKeyForCourseLearnInteractiveExerciseVisited(
            String course_name, String lesson_name, int position, String type) {
        String friendly_course_name = getFriendlyCourseName(course_name);
        String friendly_lesson_name = getFriendlyLessonName(lesson_name);

        String share_pref_key = friendly_course_name.concat("_").concat(friendly_lesson_name)
                .concat("_").concat(Integer.toString(position)).concat("_").concat(type);
        return share_pref_key;
    }

    /**
     * Returns the "companylogo" of the first entry for android at 1x, or null. Entries missing any
     * of the three keys are logged and skipped.
     */
    public static String getCompanyLogoForDisplay(JSONArray multi_res_images) {

        String company_logo_for_display = null;

        if (multi_res_images != null) {
            if (multi_res_images.length() != 0) {
                JSONObject image_detail;
                for (int i = 0; i < multi_res_images.length(); i++) {
                    try {
                        image_detail = (JSONObject) multi_res_images.get(i);

                        String os = image_detail.getString("os");
                        String resolution = image_detail.getString("resolution");
                        String companyLogo = image_detail.getString("companylogo");

                        if (os.equals("android") && resolution.equals("1x")) {
                            company_logo_for_display = companyLogo;
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return company_logo_for_display;
    }

    /**
     * Only the first entry is read. All eight keys are read before anything is saved, so one
     * missing key means none of them is saved.
     */
    public static void saveCompanyLogoName(JSONArray multi_res_images, Context context) {
        if (multi_res_images != null) {
            if (multi_res_images.length() != 0) {
                JSONObject image_detail;
                try {
                    image_detail = (JSONObject) multi_res_images.get(0);

                    String learnText = image_detail.getString("learnText");
                    String playText = image_detail.getString("playText");
                    String valueText = image_detail.getString("valueText");
                    String logoWithName = image_detail.getString("logoWithName");
                    String description = image_detail.getString("description");
                    String learnImage = image_detail.getString("learnImage");
                    String playImage = image_detail.getString("playImage");
                    String valueImage = image_detail.getString("valueImage");

                    CommonDataUtil.share_preference_save(context, "learn_text", learnText);
                    CommonDataUtil.share_preference_save(context, "play_text", playText);
                    CommonDataUtil.share_preference_save(context, "value_text", valueText);
                    CommonDataUtil.share_preference_save(context, "learn_image", learnImage);
                    CommonDataUtil.share_preference_save(context, "play_image", playImage);
                    CommonDataUtil.share_preference_save(context, "value_image", valueImage);
                    CommonDataUtil.share_preference_save(context, "description", description);
                    CommonDataUtil.share_preference_save(context, "logo_with_name", logoWithName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the vision text of the first entry with a readable "companyVision" array, one line
     * per value, each preceded by a newline: values "A" and "B" give "\nA\nB". An entry with an
     * empty array returns "". A null or empty input, or no readable entry, gives null.
     */
    public static String getCompanyVisionForDisplay(JSONArray companyVisionDetails) {


        if (companyVisionDetails != null) {
            if (companyVisionDetails.length() != 0) {
                JSONObject company_vision_detail;

                for (int i = 0; i < companyVisionDetails.length(); i++) {
                    try {
                        String company_vision = "";
                        company_vision_detail = (JSONObject) companyVisionDetails.get(i);
                        JSONArray companyVision = company_vision_detail.getJSONArray("companyVision");
                        for (int a = 0; a < companyVision.length(); a++) {
                            JSONObject value = (JSONObject) companyVision.get(a);
                            company_vision += "\n" + value.getString("value");
                        }
                        return company_vision;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return null;
    }

    /**
     * Prefers a drawable bundled with the app whose name matches the image file name, loaded
     * through Picasso with a placeholder. Otherwise the view loads the image itself, given the
     * local image folder. The existence check only feeds the log.
     */
    public static void setImageForCourseLearnInteractions(Context context,
                                                          ImageViewDownloadable imageView, String image_url) {

        String fileName = getFileNameFromUrl(image_url);
        int id = getResourceIdFromName(context, fileName, "drawable");

        if (id > 0) {
            Uri uri;
            uri = Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + id);
            Picasso.with(context)
                    .load(uri)
                    .placeholder(R.drawable.background_placeholder)
                    .error(R.drawable.background_placeholder)
                    .into(imageView);
        } else {
            String fullImagePath = BaseActivity.localImageDirPath + File.separator + fileName;
            boolean exists = (new File(fullImagePath)).exists();
            Log.d("DataUtil", "setImageForCourseLearnInteractions: " + (exists));
            imageView.setImageForDisplay(image_url, BaseActivity.localImageDirPath);
        }

    }

    /**
     * Loads the image through Picasso into a Target that sets it as the TextView's background.
     * Every callback, whether success, failure or placeholder, sets the background and then fixes
     * the view at 300 by 300. Layout params are in pixels, so the size on screen depends on screen
     * density.
     */
    public static void setImageOnTextForCourseLearnInteractions(final Context context, final TextView textView, String image_url) {

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                textView.setBackground(new BitmapDrawable(context.getResources(), bitmap));

                ViewGroup.LayoutParams params = textView.getLayoutParams();


                int w = textView.getBackground().getMinimumWidth();
                int h = textView.getBackground().getMinimumHeight();
                params.width = 300;
                params.height = 300;
                textView.setLayoutParams(params);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onBitmapFailed(Drawable errorDrawable) {

                textView.setBackground(errorDrawable);
                ViewGroup.LayoutParams params = textView.getLayoutParams();

                int w = textView.getBackground().getMinimumWidth();
                int h = textView.getBackground().getMinimumHeight();
                params.width = 300;
                params.height = 300;
                textView.setLayoutParams(params);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                textView.setBackground(placeHolderDrawable);

                ViewGroup.LayoutParams params = textView.getLayoutParams();

                int w = textView.getBackground().getMinimumWidth();
                int h = textView.getBackground().getMinimumHeight();
                params.width = 300;
                params.height = 300;
                textView.setLayoutParams(params);
            }
        };

        Picasso.with(context)
                .load(image_url)
                .error(R.drawable.background_placeholder)
                .placeholder(R.drawable.background_placeholder)
                .into(target);

    }


    /**
     * Sets a background from a file already on disk, with the name taken from the URL, and falls
     * back to img_placeholder. Returns the loaded drawable, or null when the file could not be
     * decoded.
     */
    public static Drawable setButtonBackgroundImage(Context context,
                                                    TextView textView, String image_url, String path) {

        String fileName = getFileNameFromUrl(image_url);

        String fullImagePath = path + File.separator + fileName;

        Drawable d = Drawable.createFromPath(fullImagePath);

        if (d != null)
            textView.setBackground(d);
        else
            textView.setBackgroundResource(R.drawable.img_placeholder);

        return d;
    }


    /**
     * Completion markers live in preferences under "FileDownloadedCompletly_" plus the file
     * string. Reads and writes must use the same prefix spelling.
     */
    public static boolean isFileDownloadedCompletely(Context context, String file) {
        return CommonDataUtil.share_prafernce_get_boolean(context,
                "FileDownloadedCompletly_" + file);
    }

    public static void setFileDownloadedCompletely(Context context, String file) {
        CommonDataUtil.share_prafernce_save_boolean(context,
                "FileDownloadedCompletly_" + file, true);
    }

    /**
     * Status flags in this group are "yes"/"no" strings in "MyPrefs", stored under a fixed prefix
     * plus the given name. Only "yes" counts as done, and a missing value reads as "no".
     */
    public static boolean isAssessmentCompleted(Context context,
                                                String basePackagePath) {

        boolean status = false;
        String key = "preference_assessment_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "no";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            s = sp.getString(key, s);
            if (s.equals("yes")) {
                status = true;
            }

        }
        return status;
    }

    public static void setAssessmentComplete(Context context,
                                             String basePackagePath) {

        String key = "preference_assessment_completed_" + basePackagePath;

        if (key != null && !key.equals("")) {
            String s = "yes";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    /**
     * Stores any string. Only "yes" reads as done, so passing "no" clears the status, as the
     * offline sync does on a rejected post.
     */
    public static void setAssessmentComplete(Context context,
                                             String basePackagePath, String s) {

        String key = "preference_assessment_completed_" + basePackagePath;

        if (key != null && !key.equals("")) {
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    /**
     * Same scheme with the pre-assessment prefix.
     */
    public static boolean isPreAssessmentCompleted(Context context,
                                                   String basePackagePath) {
        boolean status = false;
        String key = "preference_pre_assessment_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "no";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            s = sp.getString(key, s);
            if (s.equals("yes")) {
                status = true;
            }
        }
        return status;
    }

    public static void setPreAssessmentComplete(Context context,
                                                String basePackagePath) {
        String key = "preference_pre_assessment_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "yes";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    public static void setPreAssessmentComplete(Context context,
                                                String basePackagePath, String s) {
        String key = "preference_pre_assessment_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    /**
     * Same scheme with the feedback-request prefix. restoreUserProgressForCourse sets it when a
     * course is restored as completed.
     */
    public static boolean isFeedbackRequestCompleted(Context context,
                                                     String basePackagePath) {

        boolean status = false;
        String key = "preference_feedback_request_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "no";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            s = sp.getString(key, s);
            if (s.equals("yes")) {
                status = true;
            }

        }
        return status;
    }

    public static void setFeedbackRequestComplete(Context context,
                                                  String basePackagePath) {

        String key = "preference_feedback_request_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "yes";

            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    public static void setFeedbackRequestComplete(Context context,
                                                  String basePackagePath, String s) {

        String key = "preference_feedback_request_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    /**
     * Builds a full-screen-size frame from the video at path. It falls back to img_placeholder
     * when the path is empty or no frame can be made.
     */
    public static Bitmap createVideoThumbNail(String path, Context context) {
        if (path != null && !path.isEmpty()) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND) != null ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
                    : BitmapFactory.decodeResource(context.getResources(), R.drawable.img_placeholder);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_placeholder);
        }
    }

    /**
     * True when a frame can be made from the video at path; this decodes the video the same way
     * createVideoThumbNail does.
     */
    public static boolean checkThumb(String path, Context context) {
        if (path != null && !path.isEmpty()) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND) != null;
        }
        return false;
    }

    /**
     * True when any module of the course has the given name, ignoring case. A null course, null
     * details or null name gives false.
     */
    public static boolean isCourseHasInteraction(CourseBean course,
                                                 String lesson_name) {
        boolean has_interaction = false;
        if (course != null) {
            JSONArray course_details = course.getCourseDetails();
            if (course_details != null) {
                for (int i = 0; i < course_details.length(); i++) {
                    String current_lesson_name = null;
                    try {
                        JSONObject lesson_data = course_details
                                .getJSONObject(i);
                        current_lesson_name = lesson_data
                                .getString("modulename");
                        if (lesson_name != null
                                && lesson_name
                                .equalsIgnoreCase(current_lesson_name)) {
                            has_interaction = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return has_interaction;
    }

    /**
     * Clears the course, offline, notification, push, pending-task and reminder tables through the
     * cached helper. SharedPreferences and downloaded files are left as they are.
     */
    public static void logout(Context activity) {
        DatabaseHelper databaseHelper = getDatabaseHelper(activity);
        databaseHelper.deleteAllCourses();
        databaseHelper.deleteAllOfflineData();
        databaseHelper.clearNotificationHistory();
        databaseHelper.deleteExpiredNotificationHistory();
        databaseHelper.deleteExpiredPendingTasks();
        databaseHelper.deleteAllPush();
        databaseHelper.deleteAllPendingTasks();
        databaseHelper.resetNotificationHistory();
        databaseHelper.deleteAllNotificationReminders();
    }

    /**
     * Reads a CourseLearnInteractiveExerciseModel stored as Gson JSON in the default preferences
     * under the given key. The parser saves SESTAR entries there under the course name. Returns
     * null when nothing is stored.
     */
    private static CourseLearnInteractiveExerciseModel getCourseLearnInteractiveExerciseModel(Context context, String contentId) {
        String json = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            json = prefs.getString(contentId, null);
            if (json != null) {
                return new Gson().fromJson(json, CourseLearnInteractiveExerciseModel.class);
            }
        }
        return null;
    }

    /**
     * Page number of the stored entry, or 1 when there is none.
     */
    public static int getPageNoForSeStar(Context context, String contentId) {
        CourseLearnInteractiveExerciseModel courseLearnInteractiveExerciseModel = getCourseLearnInteractiveExerciseModel(context, contentId);
        if (courseLearnInteractiveExerciseModel != null) {
            return courseLearnInteractiveExerciseModel.getPageNumber();
        }
        return 1;
    }

    /**
     * Content id of the stored entry, or an empty string when there is none.
     */
    public static String getContentIdForSeStar(Context context, String contentId) {
        CourseLearnInteractiveExerciseModel courseLearnInteractiveExerciseModel = getCourseLearnInteractiveExerciseModel(context, contentId);
        if (courseLearnInteractiveExerciseModel != null) {
            return courseLearnInteractiveExerciseModel.getContentId();
        }
        return "";
    }

    /**
     * A stored category equal to "null", in any case, counts as no category.
     */
    private static String getContentCategoryForSeStar(Context context, String contentId) {
        CourseLearnInteractiveExerciseModel courseLearnInteractiveExerciseModel = getCourseLearnInteractiveExerciseModel(context, contentId);
        if (courseLearnInteractiveExerciseModel != null && courseLearnInteractiveExerciseModel.getConflictStrategy() != null) {
            String contentCategory = courseLearnInteractiveExerciseModel.getConflictStrategy().getContentCategory();
            return contentCategory.equalsIgnoreCase("null") ? null : contentCategory;
        }
        return null;
    }

    /**
     * True when the stored entry has a non-empty category.
     */
    public static boolean isSeAssessment(Context context, String contentId) {
        String contentCategoryForSeStar = getContentCategoryForSeStar(context, contentId);
        return contentCategoryForSeStar != null && !contentCategoryForSeStar.isEmpty();
    }


    // Loads the SESTAR interactions of the course's Assessment module
    public static void saveSeAssessData(Context context, String courseName) {
        CourseBean course;
        try {

            // The parse runs only for its side effect of storing SESTAR entries in the default
            // preferences. It also replaces listInteraction, mCollectionNames and the media flags
            // for every other user of DataUtil. The text check relies on JSONArray.toString
            // writing "type":"SESTAR" without spaces.
            if ((course = DataUtil.getCourseByName(context, courseName)) != null) {

                JSONArray course_details = course.getCourseDetails();
                if (course_details != null) {
                    for (int i = 0; i < course_details.length(); i++) {
                        JSONObject lesson_data = course_details.getJSONObject(i);
                        String modulename = lesson_data.getString("modulename");
                        if (modulename != null && !modulename.isEmpty() && modulename.equalsIgnoreCase("Assessment")) {
                            JSONArray moduledtl = lesson_data.getJSONArray("moduledtl");
                            if (moduledtl != null) {
                                String moduleStr = moduledtl.toString();
                                if (moduleStr.contains("\"type\":\"" + "SESTAR" + "\"")) {

                                    DataUtil.getInteractionFromURLData(context, 0, courseName, modulename, moduledtl);

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the birth date string as given under "PROFILE_DOB" in the default preferences.
     */
    public static void storeProfileDOB(String date, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString("PROFILE_DOB", date);
        e.apply();
    }
    /**
     * Records one push message and acts on it according to its "MESSAGE" type. First the type and
     * today's date go to "MyPrefs" and a NotificationHistoryModel is built from the payload. A
     * duplicate id then returns early; otherwise history rows are inserted or deleted and the push
     * id is saved. Last, the branch for the type may download media, write preferences, add a
     * PendingTasks row and schedule a reminder. Returns the model, or null when an exception
     * escapes the outer try, for example when "MESSAGE" is missing.
     */
    public static NotificationHistoryModel storePushData(JSONObject jsonObject, Context context, String notificationJson) {
        try {
            // Two helpers are created here. db serves history reads and updates and push ids;
            // dbHelper serves history inserts and deletes and pending tasks.
            DatabaseHelper db = new DatabaseHelper(context);

            NotificationHistoryModel notificationHistoryModel = new NotificationHistoryModel();
            NotificationReminderHelper notificationReminderHelper = new NotificationReminderHelper(context);
            Boolean isNotificationStored = false;
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            String type = "";
            PendingTasks pendingTasks = new PendingTasks();

            SimpleDateFormat sdf_date = new SimpleDateFormat("dd/MM/yy");
            SimpleDateFormat sdf_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String PushID = jsonObject.optString("PUSHUNIQID");
            // dt is today's date as "dd/MM/yy", written as "DatePush" by several branches.
            String dt = sdf_date.format(new Date());
            String interaction;
            String imageURL = null;
            String audioURL = null;
            String videoURL = null;
            String imageName = "";
            String audioName = "";
            String videoName = "";
            String thoughtidentify = null;

            type = jsonObject.getString("MESSAGE");

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("type", type);
            editor.putString("DatePush", dt);
            editor.apply();

            isCourseCompleted(context, "Feedback Skills");
            Log.i("SEEK101", "Type:" + type);
            Log.i("SEEK101", "Message:" + type);
            Date sentOn = null;
            try {
                if (jsonObject.has("MESSAGE")) {
                    notificationHistoryModel.setNotificationType(jsonObject.getString("MESSAGE"));
                }

                if (jsonObject.has("THOUGHT")) {
                    notificationHistoryModel.setNotificationMessage(jsonObject.getString("THOUGHT"));
                }

                if (jsonObject.has("TITLE")) {
                    notificationHistoryModel.setNotificationTitle(jsonObject.getString("TITLE"));
                }

                if (notificationJson != null && notificationJson.length() > 0) {
                    notificationHistoryModel.setNotificationJson(notificationJson);
                }

                if (jsonObject.has("DATE")) {
                    // DATE must match "yyyy-MM-dd HH:mm:ss". A value that does not throws, and the
                    // catch below skips the rest of this block: there is no duplicate check and no
                    // history row, and sentOn stays null for the pending tasks further down.
                    sentOn = sdf_date_time.parse(jsonObject.getString("DATE"));
                } else {
                    sentOn = new Date();
                }
                notificationHistoryModel.setSentOn(sentOn);

                // ID takes precedence over SURVEYID as the notification id.
                if (jsonObject.has("ID")) {
                    notificationHistoryModel.setNotificationId(jsonObject.getString("ID"));
                } else if (jsonObject.has("SURVEYID")) {
                    notificationHistoryModel.setNotificationId(jsonObject.getString("SURVEYID"));
                }
                if (jsonObject.has("MESSAGEID")) {
                    notificationHistoryModel.setMessageId(jsonObject.getInt("MESSAGEID"));
                }
                Date expiryDate;
                // An explicit EXPIRYDATE wins. Otherwise EXPIRE counts days from sentOn, so EXPIRE
                // 3 expires three days after the message was sent. With neither key there is no
                // expiry.
                if (jsonObject.has("EXPIRYDATE")) {
                    expiryDate = sdf_date_time.parse(jsonObject.getString("EXPIRYDATE"));
                    notificationHistoryModel.setExpiryOn(expiryDate);
                } else if (jsonObject.has("EXPIRE")) {
                    int expire = jsonObject.getInt("EXPIRE");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sentOn);
                    cal.add(Calendar.DATE, expire);
                    expiryDate = cal.getTime();
                    notificationHistoryModel.setExpiryOn(expiryDate);
                } else {
                    notificationHistoryModel.setExpiryOn(null);
                }
                notificationHistoryModel.setReceivedOn(new Date());
                notificationHistoryModel.setViewedOn(null);
                notificationHistoryModel.setRespondedOn(null);

                //Check if push already exists then dont process
                if ((notificationHistoryModel.getNotificationId() != null && notificationHistoryModel.getNotificationId().length() > 0)
                        && (db.getNotificationHistoryByNotificationId(notificationHistoryModel.getNotificationId()) != null)) {
                    // A notification id already in history ends the method here, before the push
                    // id is saved and before any type branch runs. A resent message therefore
                    // changes nothing beyond the "type" and "DatePush" preferences.
                    Log.w("DataUtil", "processPushMessage: DUPLICATE NOTIFICATION Received. SO SKIPPING.");
                    //don't proceed if duplicate notification
                    return notificationHistoryModel;
                }

                switch (type) {
                    case "SURVEYDELETE":
                    {
                        // SURVEYDELETE parses the notification id, taken from ID or SURVEYID, as
                        // an int and deletes history by it as a message id. A non-numeric id
                        // throws and is logged.
                        int surveyId = Integer.parseInt(notificationHistoryModel.getNotificationId());
                        Log.i("DataUtil", "DELETING notificationHistory: SURVEYID: " + surveyId);
                        dbHelper.deleteNotificationHistoryByMessageId(surveyId);
                        break;
                    }
                    case "auctionbid":
                    {
                        //Don't create records in notification reminder or notificationHistory for Auction
                        break;
                    }
                    case "thoughtoptiondelete":
                    case "thoughtsubmitdelete":
                    case "rateoptiondelete":
                    case "matchthefollowingdelete":
                    case "thoughtauctiongdelete":
                    {
                        // The delete types remove history by the payload's MESSAGEID.
                        int messageId = notificationHistoryModel.getMessageId();
                        Log.i("DataUtil", "DELETING notificationHistory: MESSAGEID: " + messageId);
                        dbHelper.deleteNotificationHistoryByMessageId(messageId);
                        break;
                    }
                    default:
                    {
                        Log.i("DataUtil", "INSERTING notificationHistoryModel: ID:" + notificationHistoryModel.getNotificationId()
                                + ", type: " + notificationHistoryModel.getNotificationType()
                                + ", notificationId: " + notificationHistoryModel.getNotificationId());
                        // Every other type is inserted here. The pending tasks below link to
                        // notificationHistoryModel.getId(), and this is the only insert of the
                        // model in this method.
                        dbHelper.saveNotificationHistory(notificationHistoryModel);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.savePushId(PushID);
                db.hasPushId(PushID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rate me: the requester details go to the "FeedbackPush" file, and the pending task
            // is saved with fixed fields either way.
            if (type.equals("Rate me")) {
                try {
                    JSONObject jsonObject1 = new JSONObject(notificationJson);

                    String str = jsonObject1.getString("REQUESTERUSER");
                    interaction = jsonObject1.getString("INTERACTION");
                    PushID = jsonObject1.getString("ID");
                    String Rate = jsonObject1.getString("MESSAGEID");
                    String requesterId = jsonObject1.getString("REQUESTERUSERID");
                    String modulename = jsonObject1.getString("MODULENAME");

                    SharedPreferences settings2 = context.getSharedPreferences("FeedbackPush", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = settings2.edit();
                    editor3.putString("request", "Feedback Request");
                    editor3.putString("id", requesterId);
                    editor3.putString("userName", str);
                    editor3.putString("DatePush", dt);
                    editor3.putString("interaction", interaction);
                    editor3.putString("notificationId", PushID);
                    editor3.putString("rateId", Rate);
                    editor3.putString("userId", requesterId);
                    editor3.putString("courseName", modulename);
                    editor3.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pendingTasks.setRequest("Rate Me");
                pendingTasks.setUserName("");
                pendingTasks.setId("");
                pendingTasks.setModule("CS");
                // The pending task is saved even if parsing notificationJson above failed. Its
                // fields are fixed values and do not come from that payload.
                pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                pendingTasks.setTitle(notificationHistoryModel.getNotificationTitle());
                pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                pendingTasks.setSentOn(sentOn);
                dbHelper.savePendingTask(pendingTasks);
            }
            else if (type.equals("thoughtday") || type.equals("thoughttext")) {

                // falls back to the push payload itself if the message cannot be parsed
                JSONObject jsonObject1 = jsonObject;
                String imageId = null;
                try {
                    // An empty or null message yields an empty object, so getString("THOUGHT")
                    // throws, thoughtidentify stays null, and that null is stored under "thoughtday".
                    // A message that fails to parse leaves jsonObject1 as the push payload.
                    if (notificationJson == null || notificationJson.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(notificationJson);
                    }
                    thoughtidentify = jsonObject1.getString("THOUGHT");
                    if(jsonObject1.has("ID")){
                        imageId = jsonObject1.getString("ID");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPreferences settings3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings3.edit();
                editor2.putString("thoughtday", thoughtidentify);
                editor2.apply();

                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings2.edit();
                editor3.putString("valueType", "thoughttext");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();

                // The three response types are matched ignoring case. Any other value saves no
                // pending task and schedules no reminder, although the preferences above are
                // already written.
                String responseType = jsonObject1.getString("THOUGHTRESPONDTYPE");
                if(responseType.equalsIgnoreCase("upload")){
                    pendingTasks.setRequest("ThoughtUpload");
                    pendingTasks.setId(imageId);
                    pendingTasks.setUserName("Text");
                    pendingTasks.setModule("ThoughtUpload");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("emp_selection")){
                    pendingTasks.setRequest("ThoughtSelection");
                    pendingTasks.setId(imageId);
                    pendingTasks.setUserName("Text");
                    pendingTasks.setModule("ThoughtSelection");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("qr_scan")){
                    pendingTasks.setRequest("ThoughtQRScan");
                    pendingTasks.setId(imageId);
                    pendingTasks.setUserName("Text");
                    pendingTasks.setModule("ThoughtQRScan");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }
            } else if (type.equals("image") || "thoughtimage".equals(type)) {
                JSONObject jsonObject1 = jsonObject;
                String imageId = null;
                try {
                    // With no message body imageURL stays null and is stored as null below. ID and
                    // DOWNLOADURL are then looked up in an empty object, which throws and skips
                    // the download.
                    if (notificationJson == null || notificationJson.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(notificationJson);
                        imageURL = jsonObject1.getString("THOUGHT");
                    }
                    imageName = "Image";
                    imageId = jsonObject1.getString("ID");
                    // The history row is marked inactive while the file downloads and active again
                    // afterwards. downloadFile logs its own failures, so the row becomes active
                    // again even when nothing was downloaded.
                    notificationHistoryModel.setIsActive(false);
                    db.updateNotificationHistory(notificationHistoryModel);
                    downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                    notificationHistoryModel.setIsActive(true);
                    db.updateNotificationHistory(notificationHistoryModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor4 = settings2.edit();
                editor4.putString("imageURL", imageURL);
                editor4.apply();

                SharedPreferences settings5 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings5.edit();
                editor3.putString("valueType", "image");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();

                // This read is outside the inner try, as in the text branch. A missing key returns
                // null from the whole method after the image prefs were written. If
                // notificationJson failed to parse, jsonObject1 is still the push payload, so the
                // key is looked up there.
                String responseType = jsonObject1.getString("THOUGHTRESPONDTYPE");
                // Only the three known response types create a pending task and a reminder. The
                // task fields they share are filled once, after the type check.
                boolean insertIntoPending = true;
                if(responseType.equalsIgnoreCase("upload")){
                    pendingTasks.setRequest("ThoughtUpload");
                    pendingTasks.setModule("ThoughtUpload");
                }else if(responseType.equalsIgnoreCase("emp_selection")){
                    pendingTasks.setRequest("ThoughtSelection");
                    pendingTasks.setModule("ThoughtSelection");
                }else if(responseType.equalsIgnoreCase("qr_scan")){
                    pendingTasks.setRequest("ThoughtQRScan");
                    pendingTasks.setModule("ThoughtQRScan");
                }else{
                    insertIntoPending = false;
                }
                if(insertIntoPending){
                    pendingTasks.setId(imageId);
                    pendingTasks.setUserName(imageName);
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }
            } else if (type.equals("thoughtaudio")) {
                // Same flow as the image branch. The history row is inactive during the download,
                // "audioURL" and "valueType" are written, and the response type picks the pending
                // task. A missing THOUGHTRESPONDTYPE throws to the outer catch, and the method
                // returns null.
                JSONObject jsonObject1 = jsonObject;
                String audioId = null;
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(notificationJson);
                        audioURL = jsonObject1.getString("THOUGHT");
                    }
                    audioName = "Audio";
                    audioId = jsonObject1.getString("ID");

                    notificationHistoryModel.setIsActive(false);
                    db.updateNotificationHistory(notificationHistoryModel);
                    downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                    notificationHistoryModel.setIsActive(true);
                    db.updateNotificationHistory(notificationHistoryModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPreferences settings3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings3.edit();
                editor2.putString("audioURL", audioURL);
                editor2.apply();

                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings2.edit();
                editor3.putString("valueType", "audio");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();

                String responseType = jsonObject1.getString("THOUGHTRESPONDTYPE");
                if(responseType.equalsIgnoreCase("upload")){
                    pendingTasks.setRequest("ThoughtUpload");
                    pendingTasks.setId(audioId);
                    pendingTasks.setUserName(audioName);
                    pendingTasks.setModule("ThoughtUpload");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("emp_selection")){
                    pendingTasks.setRequest("ThoughtSelection");
                    pendingTasks.setId(audioId);
                    pendingTasks.setUserName(audioName);
                    pendingTasks.setModule("ThoughtSelection");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("qr_scan")){
                    pendingTasks.setRequest("ThoughtQRScan");
                    pendingTasks.setId(audioId);
                    pendingTasks.setUserName(audioName);
                    pendingTasks.setModule("ThoughtQRScan");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }

            } else if (type.equals("thoughtvideo")) {
                // Same flow as the audio branch, with "videoURL" and the name "Video".
                JSONObject jsonObject1 = jsonObject;
                String videoId = null;
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(notificationJson);
                        videoURL = jsonObject1.getString("THOUGHT");
                    }
                    videoName = "Video";
                    videoId = jsonObject1.getString("ID");

                    notificationHistoryModel.setIsActive(false);
                    db.updateNotificationHistory(notificationHistoryModel);
                    downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                    notificationHistoryModel.setIsActive(true);
                    db.updateNotificationHistory(notificationHistoryModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPreferences settings3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings3.edit();
                editor2.putString("videoURL", videoURL);
                editor2.apply();

                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings2.edit();
                editor3.putString("valueType", "video");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();

                String responseType = jsonObject1.getString("THOUGHTRESPONDTYPE");
                if(responseType.equalsIgnoreCase("upload")){
                    pendingTasks.setRequest("ThoughtUpload");
                    pendingTasks.setId(videoId);
                    pendingTasks.setUserName(videoName);
                    pendingTasks.setModule("ThoughtUpload");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("emp_selection")){
                    pendingTasks.setRequest("ThoughtSelection");
                    pendingTasks.setId(videoId);
                    pendingTasks.setUserName(videoName);
                    pendingTasks.setModule("ThoughtSelection");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }else if(responseType.equalsIgnoreCase("qr_scan")){
                    pendingTasks.setRequest("ThoughtQRScan");
                    pendingTasks.setId(videoId);
                    pendingTasks.setUserName(videoName);
                    pendingTasks.setModule("ThoughtQRScan");
                    pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                    pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                    pendingTasks.setTitle(thoughtTitle);
                    pendingTasks.setSentOn(sentOn);
                    dbHelper.savePendingTask(pendingTasks);
                    notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
                }
            } else if (type.equals("Feedback")) {
                // Feedback: requester details go to "FeedbackPush", and a pending task titled with
                // the requester's name is saved. Both happen only when the body parses with every
                // key present. The reminder is scheduled in every case.
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(notificationJson);
                        String str = jsonObject1.getString("REQUESTERUSER");
                        interaction = jsonObject1.getString("INTERACTION");
                        PushID = jsonObject1.getString("ID");
                        String Rate = jsonObject1.getString("MESSAGEID");
                        String requesterId = jsonObject1.getString("REQUESTERUSERID");
                        String modulename = jsonObject1.getString("MODULENAME");

                        SharedPreferences settings2 = context.getSharedPreferences("FeedbackPush", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = settings2.edit();
                        editor3.putString("request", "Feedback Request");
                        editor3.putString("id", requesterId);
                        editor3.putString("userName", str);
                        editor3.putString("DatePush", dt);
                        editor3.putString("interaction", interaction);
                        editor3.putString("notificationId", PushID);
                        editor3.putString("rateId", Rate);
                        editor3.putString("userId", requesterId);
                        editor3.putString("courseName", modulename);

                        String feedbackRequestTitle = "Your colleague, " + str + " has requested feedback.";
                        editor3.apply();

                        pendingTasks.setRequest("Feedback Request");
                        pendingTasks.setUserName(str);
                        pendingTasks.setId(PushID);
                        pendingTasks.setModule("Feedback Request");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setTitle(feedbackRequestTitle);
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("FEEDBACKSUBMIT")) {
                // FEEDBACKSUBMIT: NAME and VALUE go to "FeedbackSubmit". "ACCEPTED" and "DECLINED"
                // each set a fixed description. Any other value, or an empty body, leaves the
                // description as it was.
                try {
                    String acceptedFeedback;
                    if (notificationJson == null || notificationJson.equals("")) {
                        new JSONObject();
                        acceptedFeedback = "";
                    } else {
                        JSONObject jsonObject3 = new JSONObject(notificationJson);
                        String submitterName = jsonObject3.getString("NAME");
                        acceptedFeedback = jsonObject3.getString("VALUE");

                        SharedPreferences sharedPreferences = context.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = sharedPreferences.edit();
                        editor3.putString("user_name", submitterName);
                        editor3.putString("value_type", acceptedFeedback);
                        editor3.apply();
                    }
                    if (acceptedFeedback.equals("ACCEPTED")) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = sharedPreferences.edit();
                        editor3.putString("description", " has accepted your feedback request, kindly fix a date and time for the formal one-on-one feedback");
                        editor3.apply();
                    } else if (acceptedFeedback.equals("DECLINED")) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = sharedPreferences.edit();
                        editor3.putString("description", " has declined your feedback request");
                        editor3.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // survey prompt
            else if (type.equalsIgnoreCase("SURVEY")) {
                // SURVEY is matched ignoring case. QUESTION, SURVEYID, OPTION1 to OPTION5, EXPIRE
                // and CONTENTTYPE are all required. Media is downloaded only for content types I,
                // A and V that come with a DOWNLOADURL. The survey fields go to "SurveyPush"
                // together with the history row id.
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(notificationJson);

                        // Retrieve JSON properties
                        String question = jsonObject1.getString("QUESTION");
                        String surveyId = jsonObject1.getString("SURVEYID");
                        String option1 = jsonObject1.getString("OPTION1");
                        String option2 = jsonObject1.getString("OPTION2");
                        String option3 = jsonObject1.getString("OPTION3");
                        String option4 = jsonObject1.getString("OPTION4");
                        String option5 = jsonObject1.getString("OPTION5");
                        String expire = jsonObject1.getString("EXPIRE");
                        String contentType = jsonObject1.getString("CONTENTTYPE");
                        if(("I".equals(contentType) || "A".equals(contentType) || "V".equals(contentType)) && jsonObject1.has("DOWNLOADURL")){
                            notificationHistoryModel.setIsActive(false);
                            db.updateNotificationHistory(notificationHistoryModel);
                            downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                            notificationHistoryModel.setIsActive(true);
                            db.updateNotificationHistory(notificationHistoryModel);
                        }

                        // Store push message to SharedPreferences
                        SharedPreferences settings2 = context.getSharedPreferences("SurveyPush", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = settings2.edit();
                        editor3.putString("question", question);
                        editor3.putString("survey_id", surveyId);
                        editor3.putString("option1", option1);
                        editor3.putString("option2", option2);
                        editor3.putString("option3", option3);
                        editor3.putString("option4", option4);
                        editor3.putString("option5", option5);
                        editor3.putString("expire", expire);
                        editor3.putLong("notificationId", notificationHistoryModel.getId());
                        editor3.apply();

                        // Store pending task
                        pendingTasks.setRequest("Survey");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(surveyId);
                        pendingTasks.setModule("Survey");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(notificationHistoryModel.getNotificationTitle());
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            }
            // rate prompt
            else if (type.equals("thoughtrate")) {
                // For each of the five left options a missing _TYPE counts as "T". Only "I"
                // options download an image, taken from the value of the option key itself.
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(notificationJson);
                        String optionAppreciateId = jsonObject1.getString("ID");
                        String optionAppreciateType = jsonObject1.has("OPTIONLEFT1_TYPE")?jsonObject1.getString("OPTIONLEFT1_TYPE"):"T";
                        if("I".equals(optionAppreciateType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT1"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String optionEmpathyType = jsonObject1.has("OPTIONLEFT2_TYPE")?jsonObject1.getString("OPTIONLEFT2_TYPE"):"T";
                        if("I".equals(optionEmpathyType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT2"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String optionMotivatedType = jsonObject1.has("OPTIONLEFT3_TYPE")?jsonObject1.getString("OPTIONLEFT3_TYPE"):"T";
                        if("I".equals(optionMotivatedType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT3"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String optionConcernedType = jsonObject1.has("OPTIONLEFT4_TYPE")?jsonObject1.getString("OPTIONLEFT4_TYPE"):"T";
                        if("I".equals(optionConcernedType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT4"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String optionFrustratedType = jsonObject1.has("OPTIONLEFT5_TYPE")?jsonObject1.getString("OPTIONLEFT5_TYPE"):"T";
                        if("I".equals(optionFrustratedType)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT5"), BaseActivity.localNotificationsMediaDirPath);
                        }

                        pendingTasks.setRequest("RateOption");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(optionAppreciateId);
                        pendingTasks.setModule("RateOption");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(notificationHistoryModel.getNotificationTitle());
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("thoughtmatch")) {
                // Same rule as the rating branch, applied to five left and five right options.
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(notificationJson);
                        String matchfollowingId = jsonObject1.getString("ID");
                        String matchfollowingOptionLeft1Type = jsonObject1.has("OPTIONLEFT1_TYPE")?jsonObject1.getString("OPTIONLEFT1_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft1Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT1"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionLeft2Type = jsonObject1.has("OPTIONLEFT2_TYPE")?jsonObject1.getString("OPTIONLEFT2_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft2Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT2"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionLeft3Type = jsonObject1.has("OPTIONLEFT3_TYPE")?jsonObject1.getString("OPTIONLEFT3_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft3Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT3"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionLeft4Type = jsonObject1.has("OPTIONLEFT4_TYPE")?jsonObject1.getString("OPTIONLEFT4_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft4Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT4"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionLeft5Type = jsonObject1.has("OPTIONLEFT5_TYPE")?jsonObject1.getString("OPTIONLEFT5_TYPE"):"T";
                        if("I".equals(matchfollowingOptionLeft5Type)){
                            downloadFile(jsonObject1.getString("OPTIONLEFT5"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight1Type = jsonObject1.has("OPTIONRIGHT1_TYPE")?jsonObject1.getString("OPTIONRIGHT1_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight1Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT1"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight2Type = jsonObject1.has("OPTIONRIGHT2_TYPE")?jsonObject1.getString("OPTIONRIGHT2_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight2Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT2"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight3Type = jsonObject1.has("OPTIONRIGHT3_TYPE")?jsonObject1.getString("OPTIONRIGHT3_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight3Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT3"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight4Type = jsonObject1.has("OPTIONRIGHT4_TYPE")?jsonObject1.getString("OPTIONRIGHT4_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight4Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT4"), BaseActivity.localNotificationsMediaDirPath);
                        }
                        String matchfollowingOptionRight5Type = jsonObject1.has("OPTIONRIGHT5_TYPE")?jsonObject1.getString("OPTIONRIGHT5_TYPE"):"T";
                        if("I".equals(matchfollowingOptionRight5Type)){
                            downloadFile(jsonObject1.getString("OPTIONRIGHT5"), BaseActivity.localNotificationsMediaDirPath);
                        }

                        pendingTasks.setRequest("MatchTheFollowing");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(matchfollowingId);
                        pendingTasks.setModule("MatchTheFollowing");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(notificationHistoryModel.getNotificationTitle());
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("auction")) {
                // auction: media is downloaded when DOWNLOADURL is present, then an "Auction"
                // pending task is saved.
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(notificationJson);
                        String auctionId = jsonObject1.getString("ID");
                        if(jsonObject1.has("DOWNLOADURL")){
                            notificationHistoryModel.setIsActive(false);
                            db.updateNotificationHistory(notificationHistoryModel);
                            downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                            notificationHistoryModel.setIsActive(true);
                            db.updateNotificationHistory(notificationHistoryModel);
                        }

                        pendingTasks.setRequest("Auction");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(auctionId);
                        pendingTasks.setModule("Auction");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(notificationHistoryModel.getNotificationTitle());
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("thoughtsubmit")) {
                // thoughtsubmit and thoughtoption follow the same steps and differ only in the
                // request and module names.
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(notificationJson);
                        String optionId = jsonObject1.getString("ID");
                        String contentType = jsonObject1.getString("CONTENTTYPE");
                        if(("I".equals(contentType) || "A".equals(contentType) || "V".equals(contentType)) && jsonObject1.has("DOWNLOADURL")){
                            notificationHistoryModel.setIsActive(false);
                            db.updateNotificationHistory(notificationHistoryModel);
                            downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                            notificationHistoryModel.setIsActive(true);
                            db.updateNotificationHistory(notificationHistoryModel);
                        }

                        pendingTasks.setRequest("ThoughtSubmit");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(optionId);
                        pendingTasks.setModule("ThoughtSubmit");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(notificationHistoryModel.getNotificationTitle());
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);
            } else if (type.equals("thoughtoption")) {
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        new JSONObject();
                    } else {
                        JSONObject jsonObject1 = new JSONObject(notificationJson);
                        String optionId = jsonObject1.getString("ID");
                        String contentType = jsonObject1.getString("CONTENTTYPE");
                        if(("I".equals(contentType) || "A".equals(contentType) || "V".equals(contentType)) && jsonObject1.has("DOWNLOADURL")){
                            notificationHistoryModel.setIsActive(false);
                            db.updateNotificationHistory(notificationHistoryModel);
                            downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                            notificationHistoryModel.setIsActive(true);
                            db.updateNotificationHistory(notificationHistoryModel);
                        }

                        pendingTasks.setRequest("ThoughtOption");
                        pendingTasks.setUserName("");
                        pendingTasks.setId(optionId);
                        pendingTasks.setModule("ThoughtOption");
                        pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                        pendingTasks.setTitle(notificationHistoryModel.getNotificationTitle());
                        pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                        pendingTasks.setSentOn(sentOn);
                        dbHelper.savePendingTask(pendingTasks);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);

            } else if (type.equals("REMINDER")) {
                try {
                    JSONObject jsonObject1;
                    if (notificationJson == null || notificationJson.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(notificationJson);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equals("thoughtidentify")) {
                // thoughtidentify stores THOUGHT under "imageURL". The pending task and reminder
                // are saved even when parsing failed, in which case the task's id is null.
                JSONObject jsonObject1;
                String imageId = null;
                String identifyName = "";
                try {
                    if (notificationJson == null || notificationJson.equals("")) {
                        jsonObject1 = new JSONObject();
                    } else {
                        jsonObject1 = new JSONObject(notificationJson);
                        thoughtidentify = jsonObject1.getString("THOUGHT");
                    }
                    identifyName = "thoughtidentify";
                    imageId = jsonObject1.getString("ID");

                    notificationHistoryModel.setIsActive(false);
                    db.updateNotificationHistory(notificationHistoryModel);
                    downloadFile(jsonObject1.getString("DOWNLOADURL"), BaseActivity.localNotificationsMediaDirPath);
                    notificationHistoryModel.setIsActive(true);
                    db.updateNotificationHistory(notificationHistoryModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor4 = settings2.edit();
                editor4.putString("imageURL", thoughtidentify);
                editor4.apply();

                SharedPreferences settings5 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings5.edit();
                editor3.putString("valueType", "thoughtidentify");
                editor3.putString("DatePush", dt);
                editor3.apply();

                String thoughtTitle = notificationHistoryModel.getNotificationTitle();


                pendingTasks.setRequest("ThoughtIdentify");
                pendingTasks.setId(imageId);
                pendingTasks.setUserName(identifyName);
                pendingTasks.setModule("ThoughtIdentify");
                pendingTasks.setNotificationId_FK(notificationHistoryModel.getId());
                pendingTasks.setExpiryOn(notificationHistoryModel.getExpiryOn());
                pendingTasks.setTitle(thoughtTitle);
                pendingTasks.setSentOn(sentOn);
                dbHelper.savePendingTask(pendingTasks);
                notificationReminderHelper.schedulePushNotificationReminder(notificationHistoryModel);

            } else {
                // Every type not matched above ends here, including the delete types and
                // "auctionbid" handled earlier. The raw body is stored under "thoughtday", and
                // "type" is overwritten with "thoughttext".
                SharedPreferences settings5 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings5.edit();
                editor3.putString("thoughtday", notificationJson);
                editor3.putString("type", "thoughttext");
                editor3.apply();

                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString("valueType", "thoughttext");
                editor2.putString("DatePush", dt);
                editor2.apply();
            }
            return notificationHistoryModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares the date part of "DateOne", its first eight characters, with today's "dd/MM/yy".
     * The default sentinel starts with "00/00/00" and never matches.
     */
    public static boolean isPlaySectionDoneToday(Context context){

        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String storedDate = settings.getString("DateOne", "00/00/00 00:00 AM");

        String storedDatePart = storedDate;
        if (storedDate.length() > 8)
            storedDatePart = storedDate.substring(0,8);


        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yy");
        String presentDate = dateformat.format(new Date());

        if (storedDatePart.equals(presentDate)) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * Name of the first incomplete course, or null when all are done or none is stored.
     */
    public static String getCurrentCourseName(Context context) {

        String courseName = null;

        CourseBean course = getNextCourse(context);

        if (course != null) {
            courseName = course.getCourseName();
        }

        return courseName;
    }


    /**
     * Both an empty list and null mean there are no pending tasks.
     */
    public static boolean isPendingTasksAvailable(Context context) {

        DatabaseHelper db = getDatabaseHelper(context);

        List<PendingTasks> tasks = db.getPendingTasks();

        boolean isAvailable = tasks != null && tasks.size() > 0;

        return isAvailable;
    }

    /**
     * Opens the screen for a pending task by its request string, using the same strings
     * storePushData saves. The task's user name is first stored in "PushUser" and "FeedbackPush".
     * Most cases set "isClicked" to "yes" before starting an activity that receives the history
     * row id. task.getRequest() must not be null. An unknown request opens nothing, but the slide
     * transition is still applied.
     */
    public static void navigatePendingTasks(PendingTasks task, Context context, Activity activity) {

        String userName = task.getUserName();

        DatabaseHelper db = getDatabaseHelper(context);

        long notificationId = task.getNotificationId_FK();

        NotificationHistoryModel notification = db.getNotificationHistoryById(notificationId);

        JSONObject json = null;

        if (notification != null) {
            // The history JSON is parsed when the row exists. A missing or malformed body leaves
            // json null.
            String value = notification.getNotificationJson();

            try {
                json = new JSONObject(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SharedPreferences prefs = context.getSharedPreferences("PushUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userName", userName);
        editor.apply();

        SharedPreferences prefs1 = context.getSharedPreferences("FeedbackPush", context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefs1.edit();
        editor1.putString("userName", userName);
        editor1.apply();

        switch (task.getRequest()) {
            case "Rate Me":
                SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor11 = settings.edit();
                editor11.putString("isClicked", "yes");
                editor11.apply();
                Intent requestRatingIntent = new Intent(context, ActivityRequestRating.class);
                context.startActivity(requestRatingIntent);
                break;

            // Feedback Request sets "isClicked" to "no" and opens its screen only when the stored
            // JSON has REQUESTERUSER. It also finishes the calling activity, which no other case
            // does.
            case "Feedback Request":
                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString("isClicked", "no");
                editor2.apply();
                if (json != null) {
                    try {
                        json.getString("REQUESTERUSER");
                        Intent i = new Intent(context, Activity_Feedback_Response.class);
                        // This id comes from the static ActivityPendingTasks.DeleteID, not from
                        // the task passed in.
                        i.putExtra("NOTIFICATIONID", ActivityPendingTasks.DeleteID);
                        i.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                        context.startActivity(i);
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "Submit Feedback Request":

                SharedPreferences settings3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings3.edit();
                editor3.putString("isClicked", "yes");
                editor3.apply();
                context.startActivity(new Intent(context, Activity_Feedback_RequestRating.class));
                break;

            case "Survey":

                SharedPreferences settings4 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor4 = settings4.edit();
                editor4.putString("isClicked", "yes");
                editor4.apply();
                Intent surveyIntent = new Intent(context, Activity_Survey.class);
                surveyIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(surveyIntent);
                break;

            case "ThoughtOption":

                SharedPreferences settings5 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor5 = settings5.edit();
                editor5.putString("isClicked", "yes");
                editor5.apply();
                Intent thoughtOptionIntent = new Intent(context, ActivityThoughtOption.class);
                thoughtOptionIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(thoughtOptionIntent);
                break;

            case "ThoughtSubmit":

                SharedPreferences settings6 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = settings6.edit();
                editor6.putString("isClicked", "yes");
                editor6.apply();
                Intent thoughtSubmitIntent = new Intent(context, ActivityThoughtSubmit.class);
                thoughtSubmitIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(thoughtSubmitIntent);
                break;

            case "RateOption":

                SharedPreferences settings7 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor7 = settings7.edit();
                editor7.putString("isClicked", "yes");
                editor7.apply();
                Intent optionIntent = new Intent(context, Activity_Rate_Option.class);
                optionIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(optionIntent);
                break;

            case "MatchTheFollowing":

                SharedPreferences settings10 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor10 = settings10.edit();
                editor10.putString("isClicked", "yes");
                editor10.apply();
                Intent MTFIntent = new Intent(context, ActivityMatchTheFollowing.class);
                MTFIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(MTFIntent);
                break;

            case "Auction":

                SharedPreferences settings12 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor12 = settings12.edit();
                editor12.putString("isClicked", "yes");
                editor12.apply();
                Intent AUCTIONIntent = new Intent(context, Activity_AuctionStart.class);
                AUCTIONIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(AUCTIONIntent);
                break;

            case "AuctionBid":

                SharedPreferences settings13 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor13 = settings13.edit();
                editor13.putString("isClicked", "yes");
                editor13.apply();
                Intent AUCTIONBIDIntent = new Intent(context, Activity_AuctionBid.class);
                AUCTIONBIDIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(AUCTIONBIDIntent);
                break;

            case "ThoughtUpload":

                SharedPreferences settings14 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor14 = settings14.edit();
                editor14.putString("isClicked", "yes");
                editor14.apply();
                Intent GOTUPLOADIntent = new Intent(context, Activity_Thought_Upload.class);
                GOTUPLOADIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);

                // The thought title is passed only when the history row was found.
                if (notification != null) {
                    GOTUPLOADIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                }
                context.startActivity(GOTUPLOADIntent);
                break;

            case "ThoughtSelection":

                SharedPreferences settings15 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor15 = settings15.edit();
                editor15.putString("isClicked", "yes");
                editor15.apply();

                Intent empSelectionIntent = new Intent(context, Activity_Thought_Emp_Selection.class);
                empSelectionIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                if (notification != null) {
                    empSelectionIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                }
                context.startActivity(empSelectionIntent);
                break;

                case "ThoughtIdentify":

                    SharedPreferences settings16 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor16 = settings16.edit();
                    editor16.putString("isClicked", "yes");
                    editor16.apply();

                    Intent identifyIntent = new Intent(context, Activity_Thought_Identify.class);
                    identifyIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                    if (notification != null) {
                        identifyIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                    }
                    context.startActivity(identifyIntent);
                    break;

            case "ThoughtQRScan":

                SharedPreferences settings17 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor17 = settings17.edit();
                editor17.putString("isClicked", "yes");
                editor17.apply();

                Intent qrcodeIntent = new Intent(context, Activity_Thought_QR.class);
                qrcodeIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                if (notification != null) {
                    qrcodeIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                }
                context.startActivity(qrcodeIntent);
                break;

                case "ThoughtCoach":

                    SharedPreferences settings18 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor18 = settings18.edit();
                    editor18.putString("isClicked", "yes");
                    editor18.apply();

                    Intent coachIntent = new Intent(context, ActivityThoughtCoach.class);
                    coachIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                    if (notification != null) {
                        // ThoughtCoach also passes the message id as THOUGHTID.
                        coachIntent.putExtra("THOUGHTID", notification.getMessageId());
                        coachIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                    }
                    context.startActivity(coachIntent);
                    break;
        }

        // The slide transition is applied to activity after every case.
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Removes expired tasks and history first. It then returns at most the first three tasks in
     * the order CommonDataUtil.sortTaskForCoach gives, or null on any failure.
     */
    public static List<PendingTasks> getTop3PendingTasks(Context context) {

        try {

            List<PendingTasks> list = new ArrayList<>();

            DatabaseHelper db = getDatabaseHelper(context);

            db.deleteExpiredPendingTasks();

            db.deleteExpiredNotificationHistory();

            List<PendingTasks> tasks = db.getPendingTasks();

            tasks = CommonDataUtil.sortTaskForCoach(tasks);

            for (int i = 0; i < tasks.size(); i++) {
                if (i < 3) {
                    PendingTasks task = tasks.get(i);
                    list.add(task);
                }
            }

            return list;

        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the chosen category's share of the total points as a percentage with one decimal: 30
     * play points out of a database total of 120 give "25.0 %". Entries with zero earned points
     * are ignored. A computed total of zero or below, or an unknown chartType, gives "0 %".
     * String.format uses the default locale, so the decimal separator follows the device.
     */
    public static String getPercentDataForPLV(int chartType, int dateType, Context context) {

        try {

            DatabaseHelper db = getDatabaseHelper(context);

            ArrayList<LeaderBoardData.LeaderBoardChartData> list =  db.getLeaderBoardChartData(dateType);

            double total = 0;

            long totalFromDB = db.getLeaderBoardPointsTotal(dateType);

            if (list != null && list.size() > 0) {

                for (LeaderBoardData.LeaderBoardChartData data : list) {

                    if (data.getPOINTSEARNED() != 0) {

                        if (chartType == AppConstants.PLAY) {
                            total = total + data.getPLAYPOINTS();
                        } else if (chartType == AppConstants.LEARN) {
                            total = total + data.getLEARNPOINTS();
                        } else if (chartType == AppConstants.VALUE) {
                            total = total + data.getVALUEPOINTS();
                        }

                    }
                }

                total = (total / totalFromDB) * 100;
            }

            if (total > 0) {

                return String.format("%.1f", total) + " %";

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0 %";
    }



    /**
     * Sum of the chosen category's points over entries with earned points, as a float; 0 on any
     * failure.
     */
    public static float getPointsDataForPLV(int chartType, int dateType, Context context) {

        try {

            DatabaseHelper db = getDatabaseHelper(context);

            ArrayList<LeaderBoardData.LeaderBoardChartData> list =  db.getLeaderBoardChartData(dateType);

            double total = 0;

            if (list != null && list.size() > 0) {

                for (LeaderBoardData.LeaderBoardChartData data : list) {

                    if (data.getPOINTSEARNED() != 0) {

                        if (chartType == AppConstants.PLAY) {
                            total = total + data.getPLAYPOINTS();
                        } else if (chartType == AppConstants.LEARN) {
                            total = total + data.getLEARNPOINTS();
                        } else if (chartType == AppConstants.VALUE) {
                            total = total + data.getVALUEPOINTS();
                        }

                    }
                }
            }

            return (float)total;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * True only when the daily limit is on, the course's "DateOne" date is today, and the previous
     * course was not completed today. That last test lets the next course start on the day the
     * previous one finished. A null course name makes the key lookup throw, which is caught and
     * gives false.
     */
    public static boolean isInteractionCompletedToday(Context context, String courseName) {

        boolean isInteractionDoneToday = false;
        try {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            // The key is the friendly course name plus "DateOne", for example
            // "TeamDevelopmentDateOne".
            String hintDoneTime = DataUtil.getFriendlyCourseName(courseName).concat("DateOne");

            // Get Current Time
            SimpleDateFormat dateFormatNow = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);
            String dateNow = dateFormatNow.format(new Date());
            String dateNowFormatted = dateNow.substring(0, 8);

            // Get latest completed time for this course.
            String storedDateTime = settings.getString(hintDoneTime, "00/00/00 00:00:00");
            // storedDate holds the stored date, while dateNowFormatted holds today's. The default
            // "00/00/00" never equals a real date, so a course with no stored time counts as not
            // done.
            String storedDate = storedDateTime.substring(0, 8);

            // Is interaction done today
            if ( !AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION) {
                isInteractionDoneToday = false;
            } else if (dateNowFormatted.equals(storedDate)) {
                if (isPreviousCourseCompletedToday(context, courseName, null)) {
                    isInteractionDoneToday = false;
                } else {
                    isInteractionDoneToday = true;
                }

            } else {
                isInteractionDoneToday = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInteractionDoneToday;
    }

    /**
     * Submitted flags for pre-assessment modules, stored as "yes" in "MyPrefs" under a fixed
     * prefix plus the module id.
     */
    public static boolean isPreAssessmentModuleSubmitted(Context context, String moduleId) {

        String key = "preference_pre_assessment_submit_module_completed_" + moduleId;

        boolean isCompleted = false;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String isCompletedStr = settings.getString(key, "no");
            if (isCompletedStr.equals("yes")) {
                isCompleted = true;
            }
        }

        return isCompleted;
    }

    public static void setPreAssessmentModuleSubmitted(Context context, String moduleId) {

        String key = "preference_pre_assessment_submit_module_completed_" + moduleId;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, "yes");
            editor.apply();
        }

    }

    /**
     * Same scheme for self-evaluation pre-assessment submissions.
     */
    public static boolean isPreAssessmentSEModuleSubmitted(Context context, String moduleId) {

        String key = "preference_pre_assessment_se_submit_module_completed_" + moduleId;

        boolean isCompleted = false;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String isCompletedStr = settings.getString(key, "no");
            if (isCompletedStr.equals("yes")) {
                isCompleted = true;
            }
        }

        return isCompleted;
    }

    public static void setPreAssessmentSEModuleSubmitted(Context context, String moduleId) {

        String key = "preference_pre_assessment_se_submit_module_completed_" + moduleId;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, "yes");
            editor.apply();
        }

    }

    /**
     * Same scheme for completed self-evaluation pre-assessments.
     */
    public static boolean isPreSEAssessmentCompleted(Context context, String moduleId) {

        String key = "preference_pre_assessment_se_completed_" + moduleId;

        boolean isCompleted = false;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String isCompletedStr = settings.getString(key, "no");
            if (isCompletedStr.equals("yes")) {
                isCompleted = true;
            }
        }

        return isCompleted;
    }

    public static void setPreSEAssessmentComplete(Context context, String moduleId) {

        String key = "preference_pre_assessment_se_completed_" + moduleId;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, "yes");
            editor.apply();
        }

    }

    // ─────────────────────────────────────────────
    // Navigation / Redirect helpers
    // ─────────────────────────────────────────────

    /**
     * Called after a push.
     * If no pending tasks → if today's interaction is done → go Home,
     * otherwise → continue to next interaction.
     * If pending tasks exist → ActivityPendingTasks.
     */
    public static void afterPushRedirectToLearnInteraction(Context ctx) {
        // When all courses are done, getCurrentCourseNameFull is null and the check gives false.
        // continueToNextInteraction then shows the all-completed message and closes the screen, so
        // ctx must be an Activity for that path.
        try {
            if (!isPendingTasksAvailable(ctx)) {
                if (isInteractionCompletedToday(ctx, getCurrentCourseNameFull(ctx))) {
                    Intent intent = new Intent(ctx, ActivityHome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                } else {
                    continueToNextInteraction(ctx);
                }
            } else {
                Intent intent = new Intent(ctx, ActivityPendingTasks.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Get the full name of the current (or next) course to work on.
     */
    public static String getCurrentCourseNameFull(Context ctx) {
        // The first course whose completed flag is not set, the same one getCurrentCourseName
        // names.
        CourseBean currentCourse = getNextCourse(ctx);
        if (currentCourse != null) return currentCourse.getCourseName();
        return null;
    }

    /**
     * Get the display name of the current (or next) course.
     */
    public static String getCurrentCourseDisplayName(Context ctx) {
        // Display name of that same course, or null.
        CourseBean currentCourse = getNextCourse(ctx);
        if (currentCourse != null) return currentCourse.getCourseDisplayName();
        return null;
    }

    public static void navigateAfterPendingTaskCompleted(Context ctx) {
        // getPendingTasks must not return null here, since isEmpty is called on its result
        // directly.
        if (getDatabaseHelper(ctx).getPendingTasks().isEmpty()) {
            Intent intent = new Intent(ctx, ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        } else {
            Intent intent = new Intent(ctx, ActivityPendingTasks.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        }
    }

    /**
     * Called after play.
     * If today's interaction is done → go Home, otherwise → next interaction.
     */
    public static void redirectToLearnAfterPlay(Context ctx) {
        // Same rule as afterPushRedirectToLearnInteraction, but without the pending-task check.
        try {
            if (isInteractionCompletedToday(ctx, getCurrentCourseNameFull(ctx))) {
                Intent intent = new Intent(ctx, ActivityHome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            } else {
                continueToNextInteraction(ctx);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Generic learn redirect — if pending tasks exist send to dashboard,
     * if today's interaction done go Home, else continue to next.
     */
    public static void redirectToLearnIfNotCompleted(Context ctx) {
        // With pending tasks this sends the user to ActivityDashboard, whereas
        // afterPushRedirectToLearnInteraction opens ActivityPendingTasks.
        try {
            if (!isPendingTasksAvailable(ctx)) {
                if (isInteractionCompletedToday(ctx, getCurrentCourseNameFull(ctx))) {
                    Intent intent = new Intent(ctx, ActivityHome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                } else {
                    continueToNextInteraction(ctx);
                }
            } else {
                Intent intent = new Intent(ctx, ActivityDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────
    // Offline Data Sync
    // ─────────────────────────────────────────────

    /**
     * Sync pending offline data to the server.
     */
    public static void syncDataToServer(Context ctx) {
        // Does nothing when there is no stored data. Otherwise the foreground sync reloads the
        // list itself, so the list read here only serves the emptiness check.
        try {
            List<com.pelvabex.model.OfflineData> offlineDataList = getDatabaseHelper(ctx).getOfflineData();
            if (offlineDataList.size() == 0) return;
            syncToServerForeground(ctx, offlineDataList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replays stored offline posts in order, after asking the server for its time and keeping it
     * as "dd/MM/yy" for use as a rollback date. Each record with a non-null response other than
     * R.string.failed or R.string.server_error is deleted locally. A JSON response with RESULT
     * "FAILED" and a MESSAGE rolls back the posted MODULE's progress. A SUCCESS response with DATE
     * and MODULE moves that module's "DateOne" forward. Returns the number of records found at
     * start, or 0 on failure.
     */
    public static int syncToServerForeground(Context context, List<com.pelvabex.model.OfflineData> offlineDataMod) {
        try {
            String posturl, postData = "", result = "", sendResultMessage = "";
            List<Integer> modTrackList = new ArrayList<Integer>();
            boolean lastModHappened = false, redirectToDash = false;

            String serverDatetime = UrlRequester.get(context, ApiUrls.getServerDatetimeUrl());
            // Holds the raw response until the server date has been parsed
            String serverDateTimeFormatted = serverDatetime;
            if (serverDatetime != null && !serverDatetime.equals("")) {
                JSONObject jsonServer = new JSONObject(serverDatetime);
                if (jsonServer.getString("RESULT").equals("SUCCESS") && jsonServer.has("SERVERDATETIME")) {
                    serverDatetime = jsonServer.getString("SERVERDATETIME");
                    // The raw server time is saved as "serverDateTime". A flag named by the
                    // device's date in "yyyy-MM-dd" followed by "refreshed" marks that the server
                    // was reached on that day.
                    CommonDataUtil.share_preference_save(context, "serverDateTime", serverDatetime);

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String currentDateOnly = sdf.format(new Date());
                        String serverRefreshedCheck = currentDateOnly + "refreshed";
                        CommonDataUtil.share_prafernce_save_boolean(context, serverRefreshedCheck, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                    input.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The server time is read as UTC and written as "dd/MM/yy" in the device time
                    // zone, so a late UTC time can fall on the next local day.
                    Date date = input.parse(serverDatetime);
                    SimpleDateFormat output = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
                    serverDateTimeFormatted = output.format(date);
                }
            }

            String offlineSyncSuccessDate = "00/00/00 00:00:00";
            List<com.pelvabex.model.OfflineData> offlineDataList = getDatabaseHelper(context).getOfflineData();
            if (offlineDataList.size() == 0) return 0;
            for (com.pelvabex.model.OfflineData offlineData : offlineDataList) {
                int tag = offlineData.getId();
                posturl = offlineData.getPostUrl();
                postData = offlineData.getPostData();
                Log.i("OfflineDataSyncHelper", "Syncing to Server Data: id:" + Integer.toString(tag) + " URL " + posturl + " post data " + postData);
                result = UrlRequester.post(context, posturl, postData, false);

                // Only the two failure strings keep the record for another attempt. A response
                // reporting FAILED in JSON still removes the record, after which the rollback
                // below runs.
                if (context != null && (result != null) && (!result.equalsIgnoreCase(context.getString(R.string.failed))) && (!result.equalsIgnoreCase(context.getString(R.string.server_error))))
                    getDatabaseHelper(context).deleteOfflineData(tag);

                if (result != null && !result.isEmpty()) {
                    JSONObject jsonServerFail;
                    try {
                        jsonServerFail = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that is not JSON skips both result checks for this record.
                        continue;
                    }
                    if (jsonServerFail.has("RESULT")) {
                        String resultFail = jsonServerFail.getString("RESULT");
                        if (resultFail != null && resultFail.equalsIgnoreCase("FAILED") && jsonServerFail.has("MESSAGE")) {
                            sendResultMessage = jsonServerFail.getString("MESSAGE");
                            if (postData != null && !postData.isEmpty()) {

                                JSONObject jsonPost = new JSONObject(postData);
                                if (jsonPost.has("MODULE")) {

                                    String modSelected = jsonPost.getString("MODULE");
                                    String interactionName = jsonPost.getString("INTRACTION");
                                    JSONArray courseDetailsArray = getDatabaseHelper(context).getModuleDetails(modSelected).getCourseDetails();
                                    // Keys are built from the module name without spaces: "Team
                                    // Development" gives "TeamDevelopmentDone",
                                    // "TeamDevelopmentDateOne" and "TeamDevelopmentDateTwo".
                                    String modDone = modSelected.replace(" ", "");
                                    String modDoneKey = modDone + "Done";
                                    String dateStoreKey = modDone + "DateOne";
                                    String toBeEnteredKey = modDone + "DateTwo";
                                    SharedPreferences prefsDateOffline = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor prefsDateOfflineEditor = prefsDateOffline.edit();

                                    if (courseDetailsArray != null && courseDetailsArray.length() > 0) {
                                        for (int i = 0; i < courseDetailsArray.length(); i++) {
                                            JSONObject courseDetailsAt = courseDetailsArray.getJSONObject(i);
                                            String moduleName = courseDetailsAt.getString("modulename");
                                            if (interactionName != null && interactionName.equalsIgnoreCase(moduleName)) {
                                                String serverDateOriginal = prefsDateOffline.getString(dateStoreKey, "00/00/00 00:00:00");
                                                SimpleDateFormat serverFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);
                                                serverFormat.parse(serverDateOriginal);
                                                Log.d("TAG", "dates " + offlineSyncSuccessDate + " " + serverDateTimeFormatted);
                                                // The rollback date is the date of the last
                                                // successful record earlier in this run when there
                                                // is one, and otherwise the server day at midnight.
                                                // "DateTwo" goes back to the sentinel.
                                                if (!offlineSyncSuccessDate.equalsIgnoreCase("00/00/00 00:00:00")) {
                                                    prefsDateOfflineEditor.putString(dateStoreKey, offlineSyncSuccessDate);
                                                } else
                                                    prefsDateOfflineEditor.putString(dateStoreKey, serverDateTimeFormatted + " 00:00:00");
                                                prefsDateOfflineEditor.putString(toBeEnteredKey, "00/00/00 00:00:00");
                                                prefsDateOfflineEditor.apply();

                                                // Assessment and Summary modules record their own
                                                // index only when they come first or no regular
                                                // module has matched yet in this run, and otherwise
                                                // the index before them. modTrackList and
                                                // lastModHappened are kept across all records of the
                                                // run.
                                                if (moduleName.equalsIgnoreCase("Assessment") || moduleName.equalsIgnoreCase("Summary")) {
                                                    if (i == 0 || !lastModHappened) {
                                                        modTrackList.add(i);
                                                    } else {
                                                        modTrackList.add(i - 1);
                                                    }
                                                } else {
                                                    modTrackList.add(i);
                                                    lastModHappened = true;
                                                }

                                                // A completed course is marked "no", and its
                                                // completion time is set to the last success date of
                                                // this run, or the sentinel when there is none.
                                                if (isCourseCompleted(context, modSelected)) {
                                                    String courseCompletedKey = "courseCompletedDate" + modSelected;
                                                    SharedPreferences courseCompletedPref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor courseCompletedEdit = courseCompletedPref.edit();
                                                    courseCompletedEdit.putString(getCourseCompletedPrefKey(modSelected), "no");
                                                    courseCompletedEdit.putString(courseCompletedKey, offlineSyncSuccessDate);
                                                    courseCompletedEdit.apply();
                                                }

                                                // Reset completion flags
                                                if (isAssessmentCompleted(context, modSelected)) {
                                                    setAssessmentComplete(context, modSelected, "no");
                                                }
                                                if (isPreAssessmentCompleted(context, modSelected)) {
                                                    setPreAssessmentComplete(context, modSelected, "no");
                                                }
                                                if (isFeedbackRequestCompleted(context, modSelected)) {
                                                    setFeedbackRequestComplete(context, modSelected, "no");
                                                }
                                            }
                                        }
                                    }
                                    if (!modTrackList.isEmpty()) {
                                        // The lowest tracked index becomes the module counter:
                                        // tracked indexes 5, 3 and 7 store 3.
                                        int indexDone = Collections.min(modTrackList);
                                        Log.d("Index at last ", String.valueOf(indexDone));
                                        Log.d("Index date one ", serverDateTimeFormatted + " success " + offlineSyncSuccessDate);
                                        SharedPreferences pref = context.getSharedPreferences(modDoneKey, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putInt(modDoneKey, indexDone);
                                        editor.apply();
                                    }
                                }
                            }
                            // Any FAILED response with a MESSAGE requests the redirect, and the
                            // message of the last one is the one posted.
                            redirectToDash = true;
                        }
                    }
                }
                try {
                    if (result != null && !result.isEmpty() && (context != null)) {
                        JSONObject jsonServer = new JSONObject(result);
                        if (jsonServer.has("RESULT")) {
                            String resultSuccess = jsonServer.getString("RESULT");
                            if (resultSuccess != null && resultSuccess.equalsIgnoreCase("SUCCESS")) {
                                if (postData != null && !postData.isEmpty()) {
                                    JSONObject jsonPost = new JSONObject(postData);
                                    // On success the post's DATE, in "yyyy-MM-dd", becomes the
                                    // rollback date for later failures in this run and is written
                                    // as the module's "DateOne".
                                    if (jsonPost.has("DATE") && jsonPost.has("MODULE")) {
                                        String modSelected = jsonPost.getString("MODULE");
                                        modSelected = modSelected.replace(" ", "");
                                        String modDoneKey = modSelected + "DateOne";
                                        offlineSyncSuccessDate = jsonPost.getString("DATE");
                                        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                        Date date = serverFormat.parse(offlineSyncSuccessDate);
                                        SimpleDateFormat mFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);
                                        offlineSyncSuccessDate = mFormat.format(date);
                                        SharedPreferences preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString(modDoneKey, offlineSyncSuccessDate + " 00:00:00");
                                        editor.apply();
                                        Log.d("STORED FOR DATE ONE", offlineSyncSuccessDate + " 00:00:00");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (redirectToDash) {
                try {
                    // Subscribers of the EventBus MessageEvent receive the redirect flag and the
                    // last failure message.
                    EventBus.getDefault().post(new MessageEvent(redirectToDash, sendResultMessage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Counts every record read at the start, whether or not it was sent successfully.
            return offlineDataList.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }


    // ─────────────────────────────────────────────
    // Bitmap byte array helpers
    // ─────────────────────────────────────────────

    /**
     * Store bitmap byte array as Base64 in SharedPreferences.
     */
    public static void storeBitmapByteArray(Context con, byte[] bmArray) {
        // Stores the bytes as one Base64 string under "ByteArray". Base64.DEFAULT adds line
        // breaks, which decoding reverses.
        try {
            SharedPreferences prefsBitmapBin = con.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefsBitmapBin.edit();
            editor.putString("ByteArray", Base64.encodeToString(bmArray, Base64.DEFAULT));
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Retrieve bitmap byte array from SharedPreferences.
     */
    public static byte[] getBitmapByteArray(Context con) {
        try {
            byte[] decodedBytes = null;
            SharedPreferences prefsBitmapBin = con.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // With nothing stored, encodedString is null, decoding fails and null is returned.
            String encodedString = prefsBitmapBin.getString("ByteArray", null);
            decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
            return decodedBytes;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Fills the star-rating list inside view from a JSON array, falling back to the stored
     * "se_matrix" when the argument is empty. Unreadable or missing JSON is only logged and the
     * list is left as it was. view must contain rv_star_list.
     */
    public static void displaySEMatrix(View view, Context context, String seMatrixJson) {
        try {
            if (TextUtils.isEmpty(seMatrixJson)) {
                seMatrixJson = CommonDataUtil.share_prafernce_get(context, "se_matrix", null);
            }
            JSONArray jsonArray = new JSONArray(seMatrixJson);
            RecyclerView rcv_list = view.findViewById(R.id.rv_star_list);
            rcv_list.setLayoutManager(new LinearLayoutManager(context));
            StarRatingAdapter assementListAdapter = new StarRatingAdapter(context, jsonArray);
            rcv_list.setAdapter(assementListAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
