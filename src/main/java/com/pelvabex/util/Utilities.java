package com.pelvabex.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Media-progress and timer-format helpers, plus a static switch for the AppConstants limit flags.
 */
public class Utilities {

	/**
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		// Both durations are cut to whole seconds first: 2500 of 10000 ms gives 2/10, which is 20.
		// A total under 1000 ms makes the divisor 0. The double result is then NaN or Infinity,
		// which intValue turns into 0 or Integer.MAX_VALUE.
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage =(((double)currentSeconds)/totalSeconds)*100;

		// return percentage
		return percentage.intValue();
	}

	public static String getDateTime(){
		DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return f.format(date);
	}

	/**
	 * isEnabled sets four separate AppConstants flags at once. Only the module limit is set on its
	 * own.
	 */
	public static void enableDisableTheDailyLimit(boolean isEnabled, boolean isModuleEnabled){
		AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION = isEnabled;
		AppConstants.DELETE_EXISTING_MEDIA_DURING_COURSE_UPDATE = isEnabled;
		AppConstants.DISABLE_COURSE_IF_PREVIOUS_NOT_COMPLETED = isEnabled;
		AppConstants.COURSE_LEARN_INTERACTIVE_EX_ONE_LIMIT = isEnabled;
		AppConstants.IS_MODULE_LIMIT_ENABLED_FOR_INTERACTION = isModuleEnabled;
	}


	/**
	 * Function to convert milliseconds time to Timer Format
	 * Hours:Minutes:Seconds
	 * */
	public String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int)( milliseconds / (1000*60*60));
		// Hours appear only when above 0, and minutes are not zero-padded: 3725000 ms gives
		// "1:2:05".
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if(seconds < 10){
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	/**
	 * Function to change progress to timer
	 * @param progress -
	 * @param totalDuration
	 * returns current duration in milliseconds
	 * */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		// The total is cut to whole seconds before scaling, so the result is always a whole number
		// of seconds: progress 50 of 9999 ms gives 9 s, then 4, then 4000.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);

		// return current duration in milliseconds
		return currentDuration * 1000;
	}
}
