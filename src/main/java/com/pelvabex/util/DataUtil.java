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

/**
 * Static holder for shared course state. Every flag and list here is process-wide, so a value set
 * from one screen is seen by all others.
 */
public class DataUtil {
	private static final List<List<ConflictStrategy>> listInteraction = new ArrayList<List<ConflictStrategy>>();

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
	private static final String imagelength = null;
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
	private static final String M_COURSE_EXECUTIVE_PRESENCE = "Executive Presence";
	private static final String M_COURSE_CONFLICT_STRATEGIES = "Conflict Strategies";
	private static final String M_COURSE_FEEDBACK_SKILLS = "Feedback Skills";
	private static final String M_TEXT_RESPONSIVENESS = "Responsiveness";
	private static final String M_TEXT_ASSERTIVENESS = "Assertiveness";
	private static final String TAG = "DataUtil";

	private static boolean hasUserListenedAudio = false;

	private static boolean hasUserSeenedCollection;
	private static boolean hasUserWatchedTheVideo = false;
	private static DatabaseHelper mDB;
	public static final String MyPREFERENCES = "MyPrefs";
	public static List<String> mCollectionNames = null;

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
	 * Returns the single shared list itself rather than a copy, so any change a caller makes is
	 * visible to every other caller.
	 */
	public static List<List<ConflictStrategy>> getCurrrentInteractionConflict() {
		return listInteraction;
	}

	/**
	 * Plays a course video from local storage, downloading it first when it is not yet on the
	 * device.
	 */
	public static void showVideoDialog(final Context context, final String fileUrl) {

		// The local path is built from the URL's file name, the same way as in downloadVideo, so a
		// file fetched there is found here.
		final String filePathOnDevice = BaseActivity.localVideoDirPath + File.separator + getFileNameFromUrl(fileUrl);
		final File file = new File(filePathOnDevice);
		if (file.exists()) {
			Intent intent = new Intent(context, VideoPreviewActivity.class);
			intent.putExtra("filePath", filePathOnDevice);
			context.startActivity(intent);
		} else {
			// The null check comes first because getInstance can be null. While the demo course's
			// progress view is showing, only a message is shown and no second download is started.
			if (ActivityDemoCourse.getInstance() != null
					&& ActivityDemoCourse.getInstance().getLlProgressingView().getVisibility() == View.VISIBLE) {
				Toast.makeText(context, "Files are downloading.", Toast.LENGTH_LONG).show();
			} else {
				// Opens the preview once the download has finished
				DownloadMediaForCourse.DownloadSingleFile downloadSingleFile = new DownloadMediaForCourse.DownloadSingleFile(
						context, new GetMediaDownloadResponse() {
							@Override
							public void onResponseReceived(Boolean success) {
								Intent intent = new Intent(context, VideoPreviewActivity.class);
								intent.putExtra("filePath", filePathOnDevice);
								context.startActivity(intent);
							}
						});
				// The directory comes first and the URL second.
				downloadSingleFile.execute(new String[] { BaseActivity.localVideoDirPath, fileUrl });
			}
		}
	}

	/**
	 * Fetches a video in the background without a dialog, using the same local path as
	 * showVideoDialog.
	 */
	public static void downloadVideo(Context context, String fileUrl, GetMediaDownloadResponse getResponse) {
		String filePathOnDevice = BaseActivity.localVideoDirPath + File.separator + getFileNameFromUrl(fileUrl);
		File file = new File(filePathOnDevice);
		// When the file already exists, nothing runs, and getResponse is not called from this
		// method.
		if (file.exists()) {
		} else {
			DownloadMediaForCourse.DownloadSingleFileWithoutDialog downloadSingleFileWithoutDialog = new DownloadMediaForCourse.DownloadSingleFileWithoutDialog(
					context, getResponse);
			downloadSingleFileWithoutDialog.execute(new String[] { BaseActivity.localVideoDirPath, fileUrl });
		}
	}

}
