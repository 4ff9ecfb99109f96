/*
 * Feeds a ListView of course navigation items, one drawer_list_item row per NavDrawerItem, showing
 * the item's title in a font loaded from assets and a tick icon. Tick state comes from one of two
 * stores: while ActivityDemoCourse.getInstance() is non-null, a row is ticked when its position
 * appears in the int list PreferenceHelper holds under the demo course's name; otherwise the first
 * N rows are ticked, N being a done count read from SharedPreferences. setSelectedPosition redraws
 * all rows through notifyDataSetChanged.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.activity.ActivityDemoCourse;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.model.NavDrawerItem;
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CourseDrawerAdapter extends BaseAdapter {

	private final ArrayList<NavDrawerItem> items;

	private final SharedPreferences activityPrefs;
	private final SharedPreferences courseDonePrefs;
	private final PreferenceHelper courseStore;

	private int selectedPosition = -1;
	private final Context context;
	private final FragmentCourseLearnCommon.CourseHostCallbacks course;

	public CourseDrawerAdapter(Context context,
							   ArrayList<NavDrawerItem> items, FragmentCourseLearnCommon.CourseHostCallbacks course) {
		this.context = context;
		this.activityPrefs = context.getSharedPreferences("activity",
				context.MODE_PRIVATE);
		// The preferences file name and the key read in getView are both
		// course.getCourseKeyDone(), so the done count lives under a key identical to its file
		// name.
		this.courseDonePrefs = context.getSharedPreferences(
				course.getCourseKeyDone(), context.MODE_PRIVATE);

		courseStore = new PreferenceHelper(context);

		this.course = course;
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
		// A recycled row is reused as is, so the tick visibility is set on every branch below;
		// otherwise a tick left over from another position would show.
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
		String activityname = activityPrefs.getString("activity", null);

		// Defaults to 0 when nothing is stored, which ticks no row in the count-based branch.
		int courseDone = courseDonePrefs.getInt(course.getCourseKeyDone(), 0);

		TextView txtTitle = (TextView) row.findViewById(R.id.title);
		txtTitle.setTypeface(type);
		txtTitle.setText(items.get(position).getTitle());

		SharedPreferences sharedprefs = context.getSharedPreferences(
				"MyPrefs", Context.MODE_PRIVATE);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

		String dateNow = sdf.format(new Date());
		String dateOne = sharedprefs.getString(course.getCourseKeyDateOne(), "00/00/00 00:00:00");

		// Keeps only the 8-character dd/MM/yy day part; a stored value shorter than 8 characters
		// would make substring throw.
		dateOne = dateOne.substring(0, 8);
		dateNow = dateNow.substring(0, 8);

		

		if (ActivityDemoCourse.getInstance()!=null) {

			if (courseStore.getIntList(ActivityDemoCourse.getInstance()
					.getCourseName()).contains(position)) {
			

				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}

		
			
		} else {
			// With courseDone = 3, positions 0, 1 and 2 get the tick and later positions hide it
			// as INVISIBLE, which keeps the icon's space in the row.
			if (position <= courseDone - 1) {

				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}
		}

		return row;
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
		notifyDataSetChanged();
	}

}
