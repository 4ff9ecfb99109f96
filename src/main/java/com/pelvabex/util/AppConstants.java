/*
 * Holds the shared string keys, numeric codes, colour arrays and switches that the app's screens,
 * stored preferences and network messages look up by name, so each spelling is written once.
 * Nearly every member is a static final String or int set from a literal or a constant expression.
 * The compiler copies such values into every class that reads them, so changing one means
 * rebuilding those classes as well. The exceptions behave differently. The external storage path
 * and the colour arrays are computed by Environment and Color calls when the class is first
 * initialised. The non-final booleans are plain shared variables that any class able to see them
 * can reassign while the app runs.
 */
package com.pelvabex.util;

import android.graphics.Color;
import android.os.Environment;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An instance carries no
 * state, because every member is static.
 */
public class AppConstants {

	public static final String OS_ANDROID = "ANDROID";

	// Http GCM constants
	public static final String AUDIO_TRACK = "audioTrack";
	/**
	 * These three track keys, like the list keys further down, are camelCase while most keys in
	 * this group are upper-case. Only the exact text travels, so a new sibling key must copy the
	 * spelling and case of whatever it is matched against.
	 */
	public static final String IMAGE_TRACK = "imageTrack";
	public static final String VIDEO_TRACK = "videoTrack";
	public static final String DOB = "DOB";
	public static final String PHONE = "PHONE";
	public static final String PHONE_ISD = "PHONEISD";
	public static final String NAME = "NAME";
	public static final String EMAIL_ID = "EMAIL";
	public static final String PASSWORD = "PASSWORD";
	public static final String COMPANY_ID = "COMPANYID";
	public static final String CEMP_ID = "CEMPID";
	public static final String OS_TYPE = "OSTYPE";
	public static final String DEVICE_ID = "DEVICEID";
	public static final String RESET_DEVICE = "RESETDEVICE";
	public static final String REGISTRATION_ID = "REGID";
	public static final String NOTIFICATION_ID = "NOTIFICATIONID";
	public static final String SUCCESS = "SUCCESS";
	public static final String FAILED = "FAILED";
	public static final String MESSAGE = "MESSAGE";
	public static final String EXPLANATION = "EXPLANATION";
	public static final String USER_ID = "USERID";
	public static final String STATUS = "STATUS";
	public static final String FILE = "FILE";
	public static final String RESULT = "RESULT";
	public static final String REFERRALCODE = "REFERRALCODE";
	public static final String AUDIO_LIST = "audioList";
	public static final String VIDEO_LIST = "videoList";
	public static final String IMAGE_LIST = "imageList";
	public static final String GET_USER_PROFILE = "get-profile";
	public static final String SAVE_USER_PROFILE = "save-profile";
	public static final String TYPE = "TYPE";
	public static final String GCM = "GCM";
	public static final String OTP = "OTP";
	/**
	 * The text is the short key TO, not a form of the constant's name. Any map or request sees
	 * only this value, so a search for the name will not find it in traffic or stored data.
	 */
	public static final String OTP_MOBILE_NUMBER = "TO";
	public static final String MODULE_PRE_ASSESSMENT = "PREASSESSMENT";
	/**
	 * Same text as SE_ASSESSMENT, so the two are interchangeable wherever only the text is
	 * compared. MODULE_PRE_ASSESSMENT, by contrast, is upper-case and differs from
	 * SE_PRE_ASSESSMENT.
	 */
	public static final String MODULE_ASSESSMENT = "assessment";
	public static final String SE_PRE_ASSESSMENT = "preassessment";
	public static final String SE_ASSESSMENT = "assessment";
	public static final String SE_MATRIX = "se_matrix";
	public static final String MOBILE_NUMBER = "MOBILENUMBER";
	public static final String NUMBER = "NUMBER";
	public static final String ID = "ID";
	public static final String PHONE_NUMBER = "+15555550100";
	public static final String USER_MOBILE = "mobile";
	/**
	 * The text differs from USER_MOBILE, so a value stored under one key is not found under the
	 * other.
	 */
	public static final String SHARED_PREFERENCE_USER_MOBILE = "USER_MOBILE";

	// Static COURSE Data
	public static final String LAST_LOGIN_DATE = "lastLoginDate";
	/**
	 * Spelled differently from SHARED_PREF_KEY_ISDAILYLIMITENABLED further down, so the two are
	 * separate keys even though their names look alike.
	 */
	public static final String IS_DAILY_LIMIT_ENABLED = "is_daily_limit_enabled";
	public static final String IS_MODULE_LIMITENABLED = "isModuleLimitEnabledForInteraction";
	public static final String CONTENT_CATEGORY = "content_category";
	public static final String SEEK_DESCRIPTION = "seek_description";
	public static final String ASSESSMENT_DATA = "assessmentSummaryData";
	public static final String PRE_ASSESSMENT_DATA = "preAssessmentSummaryData";
	public static final String ASSESSMENT_CORRECT_DATA = "assessmentCorrectData";
	public static final String ASSESSMENT_WRONG_DATA = "assessmentWrongData";
	public static final String PRE_ASSESSMENT_CORRECT_DATA = "preAssessmentCorrectData";
	public static final String PRE_ASSESSMENT_WRONG_DATA = "preAssessmentWrongData";
	/**
	 * Distinct text from PREFERENCE_ASSESSMENT_CURRENT_LEVEL, which carries a preference_ prefix,
	 * so the two address different entries.
	 */
	public static final String MODULE_ASSESSMENT_CURRENT_LEVEL = "assessment_current_level";
	public static final String MODULE_PRE_ASSESSMENT_CURRENT_LEVEL = "pre_assessment_current_level";
    public static final String IS_VISITED_LEARN_SCREEN = "isVisitedLearnScreen";
	public static final String CURRENT_COURSE = "currentCourse";
	public static final String CURRENT_MODULE = "currentModule";

	/* Intent Contants */
	public static final String INTENT_EXTRA_FINISH_AFTER_DOWNLOAD_COMPLETE = "finishAfterComplete";
	/**
	 * Intent extras are stored and read by their string key. Sender and receiver must both use the
	 * constant rather than a retyped copy, or the lookup returns nothing.
	 */
	public static final String INTENT_EXTRA_COURSE_NAME = "courseName";
	public static final String INTENT_EXTRA_COURSE_DISPLAY_NAME = "courseDisplayName";
	public static final String INTENT_EXTRA_COURSE_INTERACTION_NAME = "interactionname";
	public static final String INTENT_EXTRA_COURSE_DETAILS = "intent_extra_course_details";
	public static final String INTENT_EXTRA_CONTENT_LEARN_INTERACTIVE_EXERCISE = "contentLearnInteractiveExercise";
	public static final String INTENT_EXTRA_DEMO_COURSE_CURRENT_MODULE_NUMBER = "demoCourseCurrentModuleNumber";
	public static final String INTENT_EXTRA_DEMO_COURSE_MODULE_NUMBER = "demoCourseModuleNumber";
	public static final String INTENT_EXTRA_DISPLAY_PRE_POST = "intent_extra_display_pre_post";
	public static final String INTENT_EXTRA_NAGIVATE_TO_ACTIVITY_MENU_UPON_FINISH = "navigateToActivityHomeUponFinish";
	public static final String INTENT_EXTRA_PERFORM_GET_PENDING_NOTIFICATION = "performGetPendingNotifications";
	public static final String INTENT_EXTRA_PERFORM_STATUS_CHECK = "performStatusCheck";

	// Module Names Constants
	public static final String MODULE_NAME_TEAM_DEVELOPMENT = "Team Development";
	/**
	 * These are display-style names with spaces and capitals. An exact comparison against them
	 * needs the same spacing and case.
	 */
	public static final String MODULE_NAME_CONFLICT_STRATEGIES = "Conflict Strategies";
	public static final String MODULE_NAME_FEEDBACK_SKILLS = "Feedback Skills";
	public static final String MODULE_NAME_CUSTOMER_EXCELLENCE = "Customer Excellence";
	public static final String MODULE_NAME_EXECUTIVE_PRESENCE = "Executive Presence";
	public static final String MODULE_NAME_DEMO = "Demo";

	// Module Index Constants
	public static final String TD_INDEX = "teamdevelopment_index";
	public static final String CS_INDEX = "conflict_index";
	public static final String FB_INDEX = "feedback_index";
	public static final String EP_INDEX = "executivepresence_index";

	// Feedback Notification Constants
	public static final String INTENT_EXTRA_FROM_PUSH_NOTIFICATION_DROPDOWN = "fromPushNotificationDropdown";
	/**
	 * The values mix upper-case codes, lower-case words and, further down, capitalised phrases
	 * with spaces. A case-sensitive test such as String.equals matches only the exact text, so an
	 * incoming type should be compared with the constant itself.
	 */
	public static final String NOTIFICATION_TYPE_FEEDBACK_SUBMIT = "FEEDBACKSUBMIT";
	public static final String NOTIFICATION_TYPE_REMINDER = "REMINDER";
	public static final String NOTIFICATION_TYPE_SURVEY = "SURVEY";
	public static final String NOTIFICATION_TYPE_SURVEY_DELETE = "SURVEYDELETE";
	public static final String NOTIFICATION_TYPE_APPRECIATION = "appreciation";
	public static final String NOTIFICATION_TYPE_AUCTION = "auction";
	public static final String NOTIFICATION_TYPE_AUCTION_BID = "auctionbid";
	public static final String NOTIFICATION_TYPE_AUCTION_DELETE = "thoughtauctiongdelete";
	public static final String NOTIFICATION_TYPE_MATCH_THE_FOLLOWING = "thoughtmatch";
	public static final String NOTIFICATION_TYPE_MATCH_THE_FOLLOWING_DELETE = "matchthefollowingdelete";
	public static final String NOTIFICATION_TYPE_RATE_OPTION = "thoughtrate";
	public static final String NOTIFICATION_TYPE_RATE_OPTION_DELETE = "rateoptiondelete";
    public static final String NOTIFICATION_TYPE_FEEDBACK_RECEIVED = "feedbackreceived";
    public static final String NOTIFICATION_TYPE_GENERIC_MESSAGE = "genericmessage";
    public static final String NOTIFICATION_TYPE_THOUGHTCOACH = "thoughtcoach";
    public static final String NOTIFICATION_TYPE_THOUGHTDAY = "thoughtday";
    public static final String NOTIFICATION_TYPE_THOUGHT_AUDIO = "thoughtaudio";
    public static final String NOTIFICATION_TYPE_THOUGHT_IMAGE = "thoughtimage";
    public static final String NOTIFICATION_TYPE_THOUGHT_TEXT = "thoughttext";
    public static final String NOTIFICATION_TYPE_THOUGHT_VIDEO = "thoughtvideo";
    public static final String NOTIFICATION_TYPE_THOUGHT_SUBMIT = "thoughtsubmit";
    public static final String NOTIFICATION_TYPE_THOUGHT_SUBMIT_DELETE = "thoughtsubmitdelete";
    public static final String NOTIFICATION_TYPE_THOUGHT_OPTION = "thoughtoption";
    public static final String NOTIFICATION_TYPE_THOUGHT_OPTION_DELETE = "thoughtoptiondelete";
    public static final String NOTIFICATION_TYPE_THOUGHTIDENTIFY = "thoughtidentify";

    public static final String NOTIFICATION_TYPE_RATE_ME = "Rate me";
	public static final String NOTIFICATION_TYPE_FEEDBACK = "Feedback";
	public static final String NOTIFICATION_TYPE_IMAGE = "image";

	public static final String NOTIFICATION_QUESTION_TYPE_TEXT = "T";
	public static final String NOTIFICATION_QUESTION_TYPE_AUDIO = "A";
	public static final String NOTIFICATION_QUESTION_TYPE_VIDEO = "V";
	public static final String NOTIFICATION_QUESTION_TYPE_IMAGE = "I";

    /**
     * Status codes are single letters. V is also the value of NOTIFICATION_QUESTION_TYPE_VIDEO, so
     * a bare V only has meaning together with the field it came from.
     */
    public static final String NOTIFICATION_UPDATE_STATUS_TYPE_DELIVERED = "D";
	public static final String NOTIFICATION_UPDATE_STATUS_TYPE_VIEWED = "V";
	public static final String NOTIFICATION_UPDATE_STATUS_TYPE_RESPONDED = "R";
	public static final String NOTIF_TYPE = "NOTIF_TYPE";
	public static final String NOTIFICATION_HISTORY_ID_PK = "NOTIFICATION_HISTORY_ID_PK";
	public static final String NOTIFICATION_REMINDER_ID_PK = "NOTIFICATION_REMINDER_ID_PK";
	public static final String NAVIGATION_INFO = "NAVIGATION_INFO";
	/**
	 * Package-private: only classes in com.pelvabex.util can read this or the other unmodified
	 * fields without public.
	 */
	static final String INTENT_EXTRA_REMINDER_CATEGORY = "reminderNotificationCategory";
	/**
	 * Only this reminder category has a numeric companion, the long -1 declared just below it.
	 */
	public static final String REMINDER_CATEGORY_VALUE_APP_INACTIVITY_REMINDER = "appInactivityReminder";
	public static final long REMINDER_CATEGORY_VALUE_APP_INACTIVITY_REMINDER_VALUE = -1;
	static final String REMINDER_CATEGORY_VALUE_EXPIRY_REMINDER = "notificationExpiryReminder";
	public static final String REMINDER_CATEGORY_VALUE_AUCTION_BID_1_HOUR_EXPIRY_REMINDER = "auctionBid1HourExpiryReminder";
	public static final String REMINDER_CATEGORY_VALUE_AUCTION_BID_5_MIN_EXPIRY_REMINDER = "auctionBid5minExpiryReminder";
	public static final String REMINDER_CATEGORY_VALUE_AUCTION_BID_CUSTOM_REMINDER = "auctionBidCustomReminder";
	static final String REMINDER_CATEGORY_VALUE_THOUGHT_COACH_15_MIN_EXPIRY_REMINDER = "thoughtCoach15MinExpiryReminder";

	/* Appreciation period filters */
	public static final int APPRECIATION_PAST_WEEK = 1;
	/**
	 * The values rise with the span covered: 1 for a week, 2 for a month, 3 for everything. Any
	 * filter code outside 1..3 matches none of them.
	 */
	public static final int APPRECIATION_PAST_MONTH = 2;
	public static final int APPRECIATION_ALL = 3;

    /* Activity Result Request Codes */
	public static final int REQUEST_CODE_OTP_PAGE = 1001;
	/**
	 * The platform echoes a request code back to onActivityResult, so codes must be unique among
	 * those one activity uses. The seven here are all distinct, none equals a result code below,
	 * and all stay under 65536, the range FragmentActivity accepts.
	 */
	public static final int REQUEST_CODE_PRE_ASSESSMENT_PAGE = 1015;
	public static final int REQUEST_CODE_ASSESSMENT_PAGE = 1007;
    public static final int REQUEST_CODE_SE_ASSESSMENT_PAGE = 1014;
	public static final int REQUEST_CODE_SELECT_PHOTO = 1006;
	public static final int REQUEST_CODE_NAVIGATION_PAGE = 1005;
	public static final int REQUEST_CODE_THOUGHT_QR_SCAN_CAMERA = 1013;

    /* Activit Result Response Code */
	public static final int RESULT_CODE_OTP_PAGE_SUCCESS = 1002;
	/**
	 * All result codes are positive, so none collides with Activity.RESULT_OK (-1) or
	 * RESULT_CANCELED (0). Each success and failure pair differs by one, for example 1016 and 1017
	 * for the pre-assessment.
	 */
	public static final int RESULT_CODE_PRE_ASSESSMENT_SUCCESS = 1016;
	public static final int RESULT_CODE_PRE_ASSESSMENT_FAILURE = 1017;
	public static final int RESULT_CODE_ASSESSMENT_SUCCESS = 1008;
	public static final int RESULT_CODE_ASSESSMENT_FAILURE = 1009;
    public static final int RESULT_CODE_SWTL_COMMON = 1010;
	/**
	 * These two take 1003 and 1004, between the OTP pair 1001 and 1002 and NAVIGATION_PAGE at
	 * 1005. As a result, no value in the 1001 to 1017 block is used twice across requests and
	 * results.
	 */
	public static final int NAVIGATION_MENU = 1003;
	public static final int NAVIGATION_EXIT = 1004;

	/* Static Application Resource Folders */
	public static final String RESOURCE_DIR_NAME_VIDEO = "raw";
	/**
	 * Video and audio share the directory name raw. Both raw and drawable are Android resource
	 * type names, the form Resources.getIdentifier takes as its type argument.
	 */
	public static final String RESOURCE_DIR_NAME_AUDIO = "raw";
	public static final String RESOURCE_DIR_NAME_IMAGE = "drawable";
	public static final String MyPREFERENCES = "MyPrefs" ;
	/**
	 * Same text as MyPREFERENCES, so the two are interchangeable. Passed to
	 * Context.getSharedPreferences, for example, both would open one file, while the two download
	 * names open separate ones.
	 */
	public static final String PREFERENCE_KEY = "MyPrefs";
	public static final String PREF_LOGOS_DOWNLOAD = "MyPrefsDownloadLogos";
	public static final String PREF_MEDIA_DOWNLOAD = "MyPrefsDownloadMedia";

	/* Interaction Name Constants */
	public static final int VALUE = 3;
	/**
	 * The codes run from 1 to 3 with no zero, so an int field left at its default of 0 never
	 * matches any of them.
	 */
	public static final int LEARN = 2;
	public static final int PLAY = 1;

	/* Static Preference Keys */
	static final String PREFERENCE_PRE_ASSESSMENT_COMPLETED = "preference_pre_assessment_completed";
	static final String PREFERENCE_PRE_ASSESSMENT_SE_COMPLETED = "preference_pre_assessment_se_completed";
	static final String PREFERENCE_FEEDBACK_REQUEST_COMPLETED = "preference_feedback_request_completed";
	static final String PREFERENCE_ASSESSMENT_COMPLETED = "preference_assessment_completed";
	/**
	 * The stored key is the text, which follows no single pattern here: isCompletedEP,
	 * isConflictCompleted, rateFeedback. Changing a text later would leave values already saved on
	 * devices under the old key.
	 */
	static final String SHARED_PREF_KEY_MODULE_IS_EXECUTIVE_PRESENCE_COMPLETED = "isCompletedEP";
	static final String SHARED_PREF_KEY_MODULE_IS_TEAM_DEVELOPMENT_COMPLETED = "isCompletedTD";
	static final String SHARED_PREF_KEY_MODULE_IS_CONFLICT_STRATEGIES_COMPLETED = "isConflictCompleted";
	static final String SHARED_PREF_KEY_MODULE_IS_FEEDBACK_SKILLS_COMPLETED = "rateFeedback";

	static final String SHARED_PREF_KEY_IS_APP_UPDATE_REQUIRED = "isAppUpdateRequired";
	static final String SHARED_PREF_KEY_APP_UPDATE_TO_NEW_VERSION = "appUpdateToNewVersion";
	static final String SHARED_PREF_KEY_APP_UPDATE_REQUIRED_FOR_VERSION = "appUpdateRequiredForVersion";
	static final String SHARED_PREF_KEY_COURSE_COMPLETED_DATE = "courseCompletedDate";
	public static final String SHARED_PREF_KEY_DESCRIPTION = "description";
	public static final String SHARED_PREF_KEY_ISDAILYLIMITENABLED = "isDailyLimitEnabled";
	public static final String SHARED_PREF_KEY_APPTYPE = "appType";
	public static final String SHARED_PREF_KEY_COMPANY_LOGO_FILENAME = "companyLogoFileName";
	public static final String SHARED_PREF_KEY_COMPANY_VISION = "companyVision";
    public static final String SHARED_PREF_KEY_LEADERBOARD_LIFETIME_POINTS = "leaderboardLifetimePoints";
    public static final String SHARED_PREF_KEY_LEADERBOARD_LEVEL_NO = "leaderboardLevelNo";
    public static final String SHARED_PREF_KEY_LEADERBOARD_TOTAL_EMPLOYEE_COUNT = "leaderboardTotalEmplolyeeCount";
	public static final String SHARED_PREF_KEY_LEADERBOARD_RANK = "leaderboardRank";
    public static final String SHARED_PREF_KEY_PENDING_PUSH_NOTIFICATIONS_MAX_UPDATE_INTERVAL_IN_SECONDS = "pendingPushNotificationsMaxUpdateInterval";
    public static final String SHARED_PREF_KEY_PENDING_PUSH_NOTIFICATIONS_LAST_CALLED_ON = "pendingPushNotificationsLastCalledOn";
    /**
     * Distinct from the thought-prefixed counters below, so the two pairs of counts are stored
     * separately.
     */
    public static final String SHARED_PREF_KEY_TOTAL_SCANNED_COUNT = "totalScannedCount";
    public static final String SHARED_PREF_KEY_MAX_SCANNED_COUNT = "maxScannedCount";
	public static final String SHARED_PREF_KEY_LOGO_WITH_NAME = "logo_with_name";
	public static final String SHARED_PREF_KEY_SERVER_DATE_TIME = "serverDateTime";
	public static final String SHARED_PREF_KEY_VALUE_TEXT = "value_text";
	public static final String SHARED_PREF_KEY_VALUE_IMAGE = "value_image";
	public static final String SHARED_PREF_KEY_LEARN_IMAGE = "learn_image";
	public static final String SHARED_PREF_KEY_PLAY_IMAGE = "play_image";
	public static final String SHARED_PREF_KEY_LEARN_TEXT = "learn_text";
	public static final String SHARED_PREF_KEY_PLAY_TEXT = "play_text";

    public static final String SHARED_PREF_KEY_THOUGHT_TOTAL_SCANNED_COUNT = "thoughttotalScannedCount";
	public static final String SHARED_PREF_KEY_THOUGHT_MAX_SCANNED_COUNT = "thoughtmaxScannedCount";

    public static final String SHARED_PREF_KEY_OFFLINE_PROFILE_DATA = "offlineProfileData";

	/* Assessment constants */
	public static final String PREFERENCE_ASSESSMENT_QUESTION_LIST = "assessment_question_list";
	public static final String PREFERENCE_ASSESSMENT_QUESTION_COUNT = "preference_assessment_question_count";
	public static final String PREFERENCE_ASSESSMENT_CURRENT_LEVEL = "preference_assessment_current_level";
	public static final String PREFERENCE_ASSESSMENT_CURRENT_LEVEL_QUESTION_COUNT = "preference_assessment_current_level_question_count";

	/* Pre Assessment constants */
	public static final String PREFERENCE_PRE_ASSESSMENT_QUESTION_LIST = "assessment_pre_question_list";
	public static final String PREFERENCE_PRE_ASSESSMENT_QUESTION_COUNT = "preference_pre_assessment_question_count";
	public static final String PREFERENCE_PRE_ASSESSMENT_CURRENT_LEVEL = "preference_pre_assessment_current_level";
	public static final String PREFERENCE_PRE_ASSESSMENT_CURRENT_LEVEL_QUESTION_COUNT = "preference_pre_assessment_current_level_question_count";

	static final String PROFILE_DOB = "PROFILE_DOB";
	/* Data Path Variables */
    public static final String SEEK_STORAGE_PATH = Environment
			.getExternalStorageDirectory() + "/SEEK/";
	
	/**
	 * These are not final, so they are ordinary shared variables rather than constants. A change
	 * made anywhere is seen process-wide and lasts only until the process ends, since nothing here
	 * saves it. Callers read the current value on each access instead of having it copied in at
	 * compile time.
	 */
	public static boolean DAILY_LIMIT_ENABLED_FOR_INTERACTION = true;
    public static boolean IS_MODULE_LIMIT_ENABLED_FOR_INTERACTION = true;

    static final String APP_UPDATE_FLAG = "APP_UPDATE_FLAG";
	static final String PREFERENCE_PRE_ASSESSMENT_SUBMIT_MODULE_COMPLETED = "preference_pre_assessment_submit_module_completed";
	static final String PREFERENCE_PRE_ASSESSMENT_SE_SUBMIT_MODULE_COMPLETED = "preference_pre_assessment_se_submit_module_completed";

	public static final String FIRST_TIME_LOGIN = "new_login";
	/**
	 * Note that seekpro begins with seek. A prefix test such as startsWith(APPTYPE_SEEK) matches
	 * both values, and only an exact equals tells them apart.
	 */
	public static final String APPTYPE_SEEK = "seek";
	public static final String APPTYPE_SEEKPRO = "seekpro";
    /**
     * Private, yet its text still reaches other classes. The three URLs below are constant
     * expressions, so the compiler joins each one and copies the full string wherever it is read.
     */
    private static final String MEDIA_BASE_URL = "https://media.example/";
    /**
     * Each URL ends in a slash, so a file name is appended directly, as in BASE_URL_IMAGES + name,
     * with no separator added.
     */
    public static final String BASE_URL_VIDEOS = MEDIA_BASE_URL+"videos/";
    public static final String BASE_URL_AUDIO = MEDIA_BASE_URL+"audio/";
    public static final String BASE_URL_IMAGES = MEDIA_BASE_URL+"images/";

    public static final String COURSE_DETAILS = "COURSE_DETAILS" ;

	/**
	 * Like the interaction flags above, these can be reassigned at run time.
	 * COURSE_LEARN_INTERACTIVE_EX_ONE_LIMIT has no public modifier, so only classes in this
	 * package can read or set it.
	 */
	public static boolean DELETE_EXISTING_MEDIA_DURING_COURSE_UPDATE = true;
	public static boolean DISABLE_COURSE_IF_PREVIOUS_NOT_COMPLETED = true;
    static boolean COURSE_LEARN_INTERACTIVE_EX_ONE_LIMIT = true;

	/**
	 * Color.rgb packs an opaque alpha and the three channels into one ARGB int. The orange entry
	 * becomes 0xFFFFB469, since 255 gives FF, 180 gives B4 and 105 gives 69. final fixes the array
	 * reference, not its elements.
	 */
	public static final int[] COLORFUL_COLORS_VPL = {
			Color.rgb(255, 180, 105),//value orange
			Color.rgb(255, 151, 130),//play red
			Color.rgb(137, 166, 255)//learn blue
			};
	/**
	 * The remaining arrays reuse the same three triples and keep their relative order of orange,
	 * red, blue. Red packs to 0xFFFF9782 and blue to 0xFF89A6FF.
	 */
	public static final int[] COLORFUL_COLORS_VP = {
		Color.rgb(255, 180, 105),//value orange
		Color.rgb(255, 151, 130)//play red
		};
	public static final int[] COLORFUL_COLORS_VL = {
		Color.rgb(255, 180, 105),//value orange
		Color.rgb(137, 166, 255)//learn blue
		};
	public static final int[] COLORFUL_COLORS_PL = {
		Color.rgb(255, 151, 130),//play red
		Color.rgb(137, 166, 255)//learn blue
		};
	/**
	 * Single-colour arrays have length 1, so index 0 is the only valid position. Code that cycles
	 * through the larger arrays by index must wrap against each array's own length.
	 */
	public static final int[] COLORFUL_COLORS_P = {
		Color.rgb(255, 151, 130)//play red
		};
	public static final int[] COLORFUL_COLORS_L = {
		Color.rgb(137, 166, 255)//learn blue
		};
	public static final int[] COLORFUL_COLORS_V = {
		Color.rgb(255, 180, 105)//value orange
		};

}
