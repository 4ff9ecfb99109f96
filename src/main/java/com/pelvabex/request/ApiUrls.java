/*
 * Each static method returns one fixed absolute HTTPS URL string, and all of them use a single
 * host. Nothing comes from configuration or parameters, so pointing the app at another server
 * means editing every literal. Because the strings are literals they are interned, so repeated
 * calls return the same String instance.
 */
package com.pelvabex.request;

public class ApiUrls {
	/**
	 * The auction endpoints come first: saving an auction, submitting a bid and fetching bid
	 * details each have a separate path.
	 */
	public static String getSaveAuctionUrl() {
		return "https://backend.example/api/save-auction";
	}

	public static String getSubmitAuctionBidUrl() {
		return "https://backend.example/api/submit-auction-bid";
	}

	public static String getBidDetailsUrl() {
		return "https://backend.example/api/get-bid-details";
	}

	public static String getDevelopmentAreaUrl() {
		return "https://backend.example/api/development-area";
	}

	public static String getSubmitTrustExerciseUrl() {
		return "https://backend.example/api/submit-trust-excercise";
	}

	public static String getSaveSmartGoalsUrl() {
		return "https://backend.example/api/save-smart-goals";
	}

	/**
	 * This path, like several others here, has no get- prefix even though the method name starts
	 * with get, so paths cannot be derived from method names.
	 */
	public static String getCareerBestUrl() {
		return "https://backend.example/api/career-best";
	}

	public static String getTdSummaryUrl() {
		return "https://backend.example/api/td-summary";
	}

	public static String getYourThoughtsUrl() {
		return "https://backend.example/api/your-thoughts";
	}

	/**
	 * This path differs from the one getSaveSelfEvalUrl returns; the two are separate endpoints.
	 */
	public static String getEpSelfEvalUrl() {
		return "https://backend.example/api/ep-selfeval";
	}

	public static String getPresentationsUrl() {
		return "https://backend.example/api/presentations";
	}

	/**
	 * This endpoint and the push status one below end in .php, unlike the extensionless paths
	 * around them, so they cannot be rebuilt by the same pattern.
	 */
	public static String getResetDeviceUrl() {
		return "https://backend.example/api/resetdevice.php";
	}

	public static String getSubmitPushStatusUrl() {
		return "https://backend.example/api/submitpushstatus.php";
	}

	/**
	 * Registration and password login use separate paths from the OTP pair further down,
	 * getSendOtpUrl and getOtpLoginUrl.
	 */
	public static String getRegisterUrl() {
		return "https://backend.example/api/register";
	}

	public static String getCourseUrl() {
		return "https://backend.example/api/get-course";
	}

	public static String getErrorLogsUrl() {
		return "https://backend.example/api/error-logs";
	}

	public static String getUpdateNotificationUrl() {
		return "https://backend.example/api/update-notification";
	}

	public static String getStatusUrl() {
		return "https://backend.example/api/get-status";
	}

	public static String getSubmitInteractiveExUrl() {
		return "https://backend.example/api/submit-interactive-ex";
	}

	public static String getPendingNotificationUrl() {
		return "https://backend.example/api/get-pending-notification";
	}

	public static String getUpdateCourseFlagUrl() {
		return "https://backend.example/api/update-course-flag";
	}

	public static String getSendOtpUrl() {
		return "https://backend.example/api/send-otp";
	}

	public static String getOtpLoginUrl() {
		return "https://backend.example/api/otp-login";
	}

	/**
	 * The speakup nominate and feedback endpoints each come as a get- path and a save- path, which
	 * differ only in that first word.
	 */
	public static String getSpeakupNominateDetailsUrl() {
		return "https://backend.example/api/get-speakup-nominate-details";
	}

	public static String getSaveSpeakupNominateDetailsUrl() {
		return "https://backend.example/api/save-speakup-nominate-details";
	}

	public static String getSpeakupFeedbackDetailsUrl() {
		return "https://backend.example/api/get-speakup-feedback-details";
	}

	public static String getLoginUrl() {
		return "https://backend.example/api/login";
	}

	public static String getMyAppointmentDetailsUrl() {
		return "https://backend.example/api/get-my-appointment-details";
	}

	public static String getUpdateProfileFlagUrl() {
		return "https://backend.example/api/update-profile-flag";
	}

	public static String getMyAppreciationUrl() {
		return "https://backend.example/api/get-my-appreciation";
	}

	public static String getServerDatetimeUrl() {
		return "https://backend.example/api/get-server-datetime";
	}

	/**
	 * The path ends in -new; no plain leaderboard details path exists in this class.
	 */
	public static String getLeaderboardDetailsNewUrl() {
		return "https://backend.example/api/get-leaderboard-details-new";
	}

	public static String getQuickTipsUrl() {
		return "https://backend.example/api/get-quick-tips";
	}

	public static String getSendBirthdayWishUrl() {
		return "https://backend.example/api/send-birthday-wish";
	}

	/**
	 * Differs from the birthday wish path only in its last word.
	 */
	public static String getSendBirthdayThanksUrl() {
		return "https://backend.example/api/send-birthday-thanks";
	}

	public static String getUpdateQuickTipsStatusUrl() {
		return "https://backend.example/api/update-quick-tips-status";
	}

	public static String getSaveSpeakupFeedbackDetailsUrl() {
		return "https://backend.example/api/save-speakup-feedback-details";
	}

	public static String getProfileUrl() {
		return "https://backend.example/api/get-profile";
	}

	/**
	 * This path carries a -json suffix, as does the thought upload JSON path further down.
	 */
	public static String getSaveProfileJsonUrl() {
		return "https://backend.example/api/save-profile-json";
	}

	public static String getSubmitMtfUrl() {
		return "https://backend.example/api/submit-mtf";
	}

	public static String getSelfAssessmentSummaryUrl() {
		return "https://backend.example/api/get-self-assessment-summary";
	}

	public static String getSubmitLevelChangeUrl() {
		return "https://backend.example/api/submit-level-change";
	}

	public static String getClearAssessmentDataUrl() {
		return "https://backend.example/api/clear-assessment-data";
	}

	public static String getFeedbackSummaryUrl() {
		return "https://backend.example/api/get-feedback-summary";
	}

	public static String getSubmitThoughtUploadUrl() {
		return "https://backend.example/api/submit-thought-upload";
	}

	/**
	 * Same path as getSubmitThoughtUploadUrl plus a -json suffix, so the two are separate
	 * endpoints.
	 */
	public static String getSubmitThoughtUploadJsonUrl() {
		return "https://backend.example/api/submit-thought-upload-json";
	}

	/**
	 * The QR scan endpoints are split by subject: profile and thought scans each have their own
	 * submit and details paths, and the profile details path says qrcode rather than qr-scan.
	 */
	public static String getSubmitQrScanProfileUrl() {
		return "https://backend.example/api/submit-qr-scan-profile";
	}

	public static String getSubmitThoughtQrScanUrl() {
		return "https://backend.example/api/submit-thought-qr-scan";
	}

	public static String getProfileQrcodeDetailsUrl() {
		return "https://backend.example/api/get-profile-qrcode-details";
	}

	public static String getThoughtQrScanDetailsUrl() {
		return "https://backend.example/api/get-thought-qr-scan-details";
	}

	public static String getSubmitThoughtEmployeeSelectionUrl() {
		return "https://backend.example/api/submit-thought-employee-selection";
	}

	public static String getSubmitThoughtIdentifyUrl() {
		return "https://backend.example/api/submit-thought-identify";
	}

	public static String getSubmitImUrl() {
		return "https://backend.example/api/submit-im";
	}

	public static String getSubmitContentEmployeeSelectionUrl() {
		return "https://backend.example/api/submit-content-employee-selection";
	}

	/**
	 * The four location paths share a location-history stem, except submit-location.
	 */
	public static String getLocationHistoryUrl() {
		return "https://backend.example/api/get-location-history";
	}

	public static String getLocationHistoryDetailsGuidUrl() {
		return "https://backend.example/api/get-location-history-details-guid";
	}

	public static String getDeleteLocationHistoryUrl() {
		return "https://backend.example/api/delete-location-history";
	}

	public static String getSubmitLocationUrl() {
		return "https://backend.example/api/submit-location";
	}

	public static String getThoughtUrl() {
		return "https://backend.example/api/get-thought";
	}

	public static String getUpdatePushFlagUrl() {
		return "https://backend.example/api/update-push-flag";
	}

	/**
	 * Coach details and the thought coach submission below are separate paths.
	 */
	public static String getCoachDetailsUrl() {
		return "https://backend.example/api/get-coach-details";
	}

	public static String getSubmitThoughtCoachUrl() {
		return "https://backend.example/api/submit-thought-coach";
	}

	/**
	 * Ends in .php, like the reset device and push status paths.
	 */
	public static String getValue1Url() {
		return "https://backend.example/api/value1.php";
	}

	public static String getResetPasswordUrl() {
		return "https://backend.example/api/reset-password";
	}

	public static String getUsersUrl() {
		return "https://backend.example/api/get-users";
	}

	/**
	 * The rate-me path is separate from get-rating, which getRatingUrl returns.
	 */
	public static String getRateMeUrl() {
		return "https://backend.example/api/rate-me";
	}

	public static String getRatingUrl() {
		return "https://backend.example/api/get-rating";
	}

	public static String getSubmitModuleUrl() {
		return "https://backend.example/api/submit-module";
	}

	/**
	 * The sestar and sar endpoints come in matching submit, clear-result and get-result triples
	 * that differ only in that name.
	 */
	public static String getSubmitSestarUrl() {
		return "https://backend.example/api/submit-sestar";
	}

	public static String getSubmitSarUrl() {
		return "https://backend.example/api/submit-sar";
	}

	public static String getClearSestarResultUrl() {
		return "https://backend.example/api/clear-sestar-result";
	}

	public static String getClearSarResultUrl() {
		return "https://backend.example/api/clear-sar-result";
	}

	public static String getSestarResultUrl() {
		return "https://backend.example/api/get-sestar-result";
	}

	public static String getSarResultUrl() {
		return "https://backend.example/api/get-sar-result";
	}

	public static String getSubmitSteUrl() {
		return "https://backend.example/api/submit-ste";
	}

	/**
	 * Play score updates have their own path, apart from get-play-question further down.
	 */
	public static String getUpdatePlayScoreUrl() {
		return "https://backend.example/api/update-play-score";
	}

	public static String getReportIssueUrl() {
		return "https://backend.example/api/report-issue";
	}

	public static String getContactUsUrl() {
		return "https://backend.example/api/contact-us";
	}

	/**
	 * Returns the same string as getSubmitRatingUrl, so both names reach one endpoint.
	 */
	public static String getSaveRatingUrl() {
		return "https://backend.example/api/save-rating";
	}

	/**
	 * Returns the same string as getRatingStatusUrl.
	 */
	public static String getUpdateRatingStatusUrl() {
		return "https://backend.example/api/update-rating-status";
	}

	/**
	 * Identical to getSaveRatingUrl's string; changing one literal without the other would split
	 * callers across two endpoints.
	 */
	public static String getSubmitRatingUrl() {
		return "https://backend.example/api/save-rating";
	}

	/**
	 * Identical to getUpdateRatingStatusUrl's string; keep the two in step.
	 */
	public static String getRatingStatusUrl() {
		return "https://backend.example/api/update-rating-status";
	}

	public static String getQuestionUrl() {
		return "https://backend.example/api/get-question";
	}

	public static String getPlayQuestionUrl() {
		return "https://backend.example/api/get-play-question";
	}

	/**
	 * The feedback endpoints from here down, request, save and push, are separate from the speakup
	 * feedback paths above.
	 */
	public static String getRequestFeedbackUrl() {
		return "https://backend.example/api/request-feedback";
	}

	public static String getSaveFeedbackUrl() {
		return "https://backend.example/api/save-feedback";
	}

	public static String getSaveSelfEvalUrl() {
		return "https://backend.example/api/save-self-eval";
	}

	public static String getFeedbackPushUrl() {
		return "https://backend.example/api/feedback-push";
	}

	/**
	 * This is the last endpoint; each new one is added as another static method returning its own
	 * literal.
	 */
	public static String getSubmitSurveyUrl() {
		return "https://backend.example/api/submit-survey";
	}
}
