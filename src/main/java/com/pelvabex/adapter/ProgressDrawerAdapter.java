/*
 * Feeds a drawer ListView with progress rows for one of four tracks, chosen by the "activity"
 * string in the "activity" preferences: CS, FB, TD or EP. For the chosen track, getView reads its
 * done count and stored dates, ticks every row below the count, and gives at most one row the
 * drawer_item_hvr background while the rest get drawer_item. That highlighted row is the next
 * unfinished one, except when AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION is on and the
 * track's dates fall on the same day, when it is the last finished one. Titles use a font loaded
 * from assets on every call.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.model.NavDrawerItem;
import com.pelvabex.util.AppConstants;
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProgressDrawerAdapter extends BaseAdapter {

	private final ArrayList<NavDrawerItem> items;

	private final SharedPreferences activityPrefs;
	/**
	 * Each of these four files holds one int done count under a key equal to the file name, read
	 * fresh on every getView.
	 */
	private final SharedPreferences contentLearningPrefs;
	private final SharedPreferences executivePresencePrefs;
	private final SharedPreferences feedbackPrefs;
	private final SharedPreferences teamDevelopmentPrefs;

	private int selectedPosition = -1;
	private final Context context;

	public ProgressDrawerAdapter(Context context,
			ArrayList<NavDrawerItem> items) {
		this.context = context;
		this.contentLearningPrefs = context.getSharedPreferences(
				"contentLearningDone", context.MODE_PRIVATE);
		this.feedbackPrefs = context.getSharedPreferences("feedbackDone",
				context.MODE_PRIVATE);
		this.teamDevelopmentPrefs = context.getSharedPreferences(
				"teamDevelopmentDone", context.MODE_PRIVATE);
		this.activityPrefs = context.getSharedPreferences("activity",
				context.MODE_PRIVATE);
		this.executivePresencePrefs = context.getSharedPreferences(
				"ExecutivePresenceDone", context.MODE_PRIVATE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.drawer_list_item, null);
		}

		Typeface type = Typeface.createFromAsset(parent.getContext()
				.getAssets(), "helvetica-neue-medium.ttf");

		ImageView icon = (ImageView) row.findViewById(R.id.tick_icon);
		RelativeLayout drawerLayout = (RelativeLayout) row
				.findViewById(R.id.drawerLayout);
		// The empty-string default keeps the equals checks below from failing on null; a value
		// matching none of CS, FB, TD or EP leaves icon and background exactly as the recycled row
		// had them.
		String activityname = activityPrefs.getString("activity", "");
		int contentLearningDone = contentLearningPrefs.getInt(
				"contentLearningDone", 0);
		int feedbackDone = feedbackPrefs.getInt("feedbackDone", 0);
		int teamDevelopmentDone = teamDevelopmentPrefs.getInt(
				"teamDevelopmentDone", 0);
		int ExecutivePresenceDone = executivePresencePrefs.getInt(
				"ExecutivePresenceDone", 0);

		TextView txtTitle = (TextView) row.findViewById(R.id.title);
		txtTitle.setTypeface(type);
		txtTitle.setText(items.get(position).getTitle());

		if (activityname.equals("CS")) {

			SharedPreferences splearnDate1 = context.getSharedPreferences(
					"MyPrefs", Context.MODE_PRIVATE);

			// The CS track compares two stored dates rather than today's date, and LearnDateTwo
			// may be absent.
			String dateTwo = splearnDate1.getString("LearnDateTwo", null);

			SharedPreferences sharedprefs = context.getSharedPreferences(
					"MyPrefs", Context.MODE_PRIVATE);
			SharedPreferences learnFlag = context.getSharedPreferences(
					"LearnFlag", Context.MODE_PRIVATE);

			String dateOne = sharedprefs.getString("LearnDateOne",
					"00/00/00 00:00:00");

			// Truncates to the dd/MM/yy day part; the default above is long enough for this, but a
			// stored value under 8 characters would throw.
			dateOne = dateOne.substring(0, 8);
			// A missing second date stays null, so dateOne.equals(dateTwo) is false and the
			// unlimited branch runs.
			dateTwo = dateTwo == null ? null : dateTwo.substring(0, 8);

			Log.i("SEEK101", "Date1:" + dateOne);
			Log.i("Seek101", "Date2:" + dateTwo);

			// for limiting the user
			// User can do only one activity per day
			if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && dateOne.equals(dateTwo)) {

				// With the limit on and both dates on the same day, the last finished row is
				// highlighted: contentLearningDone = 3 highlights row 2, and 0 matches no row
				// since no position equals -1.
				if (position == contentLearningDone - 1) {
					drawerLayout
							.setBackgroundResource(R.drawable.drawer_item_hvr);
				} else {
					drawerLayout.setBackgroundResource(R.drawable.drawer_item);
				}

			} else {

				// for unlimiting the user
				if (position == contentLearningDone) {
					// Otherwise the next unfinished row is highlighted: contentLearningDone = 3
					// highlights row 3, and a count past the last row highlights none.
					drawerLayout
							.setBackgroundResource(R.drawable.drawer_item_hvr);
				} else {
					drawerLayout.setBackgroundResource(R.drawable.drawer_item);
				}

			}

			// Ticks mark finished rows: a count of 3 ticks rows 0 to 2, and a count of 0 or below
			// ticks none.
			if (contentLearningDone > 0) {
				if (position < contentLearningDone) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.INVISIBLE);
				}
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

		} else if (activityname.equals("FB")) {

			SharedPreferences sharedprefs = context.getSharedPreferences(
					"MyPrefs", Context.MODE_PRIVATE);

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

			// FB compares its stored date against today, formatted with the device's default
			// locale.
			String dateNow = sdf.format(new Date());
			String dateOne = sharedprefs.getString("DateFeedbackOne",
					"00/00/00 00:00:00");

			dateOne = dateOne.substring(0, 8);
			dateNow = dateNow.substring(0, 8);

			// Same highlight rule as CS: on the same day with the limit on it points at row
			// feedbackDone - 1, otherwise at row feedbackDone.
			if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION
					&& dateOne.equals(dateNow)) {

				if (position == feedbackDone - 1) {
					drawerLayout
							.setBackgroundResource(R.drawable.drawer_item_hvr);
				} else {
					drawerLayout.setBackgroundResource(R.drawable.drawer_item);
				}

			} else {

				if (position == feedbackDone) {
					drawerLayout
							.setBackgroundResource(R.drawable.drawer_item_hvr);
				} else {
					drawerLayout.setBackgroundResource(R.drawable.drawer_item);
				}

			}

			if (feedbackDone > 0) {
				if (position < feedbackDone) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.INVISIBLE);
				}
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

		}

		else if (activityname.equals("TD")) {

			// TD repeats the FB logic with DateTeamDevelopmentOne and the teamDevelopmentDone
			// count.
			SharedPreferences sharedprefs = context.getSharedPreferences(
					"MyPrefs", Context.MODE_PRIVATE);

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

			String dateNow = sdf.format(new Date());
			String dateOne = sharedprefs.getString("DateTeamDevelopmentOne",
					"00/00/00 00:00:00");

			dateOne = dateOne.substring(0, 8);
			dateNow = dateNow.substring(0, 8);

			if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION
					&& dateOne.equals(dateNow)) {

				if (position == teamDevelopmentDone - 1) {
					drawerLayout
							.setBackgroundResource(R.drawable.drawer_item_hvr);
				} else {
					drawerLayout.setBackgroundResource(R.drawable.drawer_item);
				}

			} else {

				if (position == teamDevelopmentDone) {
					drawerLayout
							.setBackgroundResource(R.drawable.drawer_item_hvr);
				} else {
					drawerLayout.setBackgroundResource(R.drawable.drawer_item);
				}

			}

			if (teamDevelopmentDone > 0) {
				if (position < teamDevelopmentDone) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.INVISIBLE);
				}
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

		} else if (activityname.equals("EP")) {

			// EP repeats the FB logic with DateExecutivePresenceOne and the ExecutivePresenceDone
			// count.
			SharedPreferences sharedprefs = context.getSharedPreferences(
					"MyPrefs", Context.MODE_PRIVATE);

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

			String dateNow = sdf.format(new Date());
			String dateOne = sharedprefs.getString("DateExecutivePresenceOne",
					"00/00/00 00:00:00");

			dateOne = dateOne.substring(0, 8);
			dateNow = dateNow.substring(0, 8);

			if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION
					&& dateOne.equals(dateNow)) {

				if (position == ExecutivePresenceDone - 1) {
					drawerLayout
							.setBackgroundResource(R.drawable.drawer_item_hvr);
				} else {
					drawerLayout.setBackgroundResource(R.drawable.drawer_item);
				}

			} else {

				if (position == ExecutivePresenceDone) {
					drawerLayout
							.setBackgroundResource(R.drawable.drawer_item_hvr);
				} else {
					drawerLayout.setBackgroundResource(R.drawable.drawer_item);
				}

			}

			if (ExecutivePresenceDone > 0) {
				if (position < ExecutivePresenceDone) {
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.INVISIBLE);
				}
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

		}

		return row;
	}

	/**
	 * Stores the position and asks the list to redraw every visible row.
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
		notifyDataSetChanged();
	}

}
