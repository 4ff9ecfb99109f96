/*
 * Runs the Executive Presence course screen: the modules of the course named "Executive Presence"
 * fill a navigation drawer, and the chosen module's interactions become FragmentEPCommon pages in
 * a ViewPager. displayView builds all pages for a module at once but gives the pager only the
 * pages reached so far. Each time a fragment reports a page through setOnViewPager, one more page
 * moves from pendingToViewFragments to userSeenFragments, and the pager is rebuilt and scrolled to
 * it. Stored progress and a daily limit in shared preferences decide which module opens and which
 * drawer items may be picked. setOnUpdatedMenu moves on to the next module.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.adapter.FragmentListPagerAdapter;
import com.pelvabex.adapter.ProgressDrawerAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.fragment.FragmentEPCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.NavDrawerItem;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.FixedSpeedScroller;
import com.pelvabex.util.ReusableComponents;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ExecutivePresence extends BaseActivity implements OnClickListener, FragmentEPCommon.UpdateMenuListener {

	/**
	 * Set to the running instance in onCreate so other code can reach this screen statically; this
	 * class never clears it.
	 */
	public static Activity ep;
	public static int position_value, lastDoneIndex;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private android.support.v4.app.ActionBarDrawerToggle mDrawerToggle;
	private ProgressDrawerAdapter adapter;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// The extra falls back to the field's current value, false, when the intent lacks it;
		// displayView later passes this flag to every fragment.
		isNavigateToActivityHomeUponFinish = intent.getBooleanExtra("navigateToActivityHomeUponFinish", isNavigateToActivityHomeUponFinish);
		final String font="helvetica-neue-medium.ttf";
		Typeface typeface = Typeface.createFromAsset(getAssets(), font);
		ep = this;
		txtMessage = (TextView) findViewById(R.id.textMessage_ExecutivePresence);

		TextView header = (TextView) findViewById(R.id.textExecutivePresenceHeader);
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		header.setTypeface(typeface);
		txtMessage.setTypeface(typeface);

		getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("activity", "EP").commit();
		FrameLayout button_pending_task = (FrameLayout) findViewById(R.id.button_ep_pending_tasks);
		button_pending_task.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StartPendingTaskView();
			}
		});

		if (getActionBar() != null) {
			getActionBar().hide();
		}
		View toggleDrawerButton = findViewById(R.id.button_ep_drawer);
		toggleDrawerButton.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_ep_initial);

		/**
		 * This view is being used for disabling the click event while ViewPager
		 * shuffle the fragments on card swipe
		 */
		forStoptingTheClickEffect=findViewById(R.id.forStoptingTheClickEffectExecutivePresence);
		// Keeping one page alive on each side limits how many FragmentEPCommon instances the pager
		// holds at once.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.clearDisappearingChildren();
		try {
			Field mScroller;
			// ViewPager has no setter for its scroller, so its private mScroller field is replaced
			// by reflection with a FixedSpeedScroller whose duration can be changed;
			// setOnViewPager switches it between 500 ms for the animated move and 100 ms
			// afterwards.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
			scroller = new FixedSpeedScroller(this, sInterpolator);
			scroller.setAnimationDuration(500);
			mScroller.set(mViewPager, scroller);
		}

		catch (Exception e) {
			// If the field lookup fails, the pager keeps its own scroller and only the stack trace
			// is printed.
			e.printStackTrace();
		}

		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_executivePresence);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu_executivePresence);

		// Initializing value
		ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<>();

		// Any failure in reading the course or its JSON is swallowed and leaves the drawer empty;
		// displayView later reads the same courseBean.
		try {

			DatabaseHelper db = new DatabaseHelper(this);
			courseBean = db.getCourseByName("Executive Presence");
			JSONArray moduleList = courseBean.getCourseDetails();

			// One drawer entry per module, in JSON array order, so a drawer position equals the
			// module index used by displayView and compared with the ExecutivePresenceDone count.
			for (int i = 0; i < moduleList.length(); i++) {
				JSONObject jsonCourse = moduleList.getJSONObject(i);
				String title = jsonCourse.getString("modulename");

				navDrawerItems.add(new NavDrawerItem(title));
			}

		} catch (Exception e) {

		}

		// Left item click listener
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
		// Adding items in the drawer layout using an adapter custom class
		adapter = new ProgressDrawerAdapter(this, navDrawerItems);
		mDrawerList.setAdapter(adapter);

		// enabling action bar for the application
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		}

		// Setting toggle button on the action bar
		mDrawerToggle = new android.support.v4.app.ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.c_i_pressed,
				R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerClosed(View view) {
				// calling onPrepareOptionsMenu() to show action bar icons

				if (getActionBar() != null) {
					getActionBar().setTitle(mTitle);
				}
				invalidateOptionsMenu();

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// calling onPrepareOptionsMenu() to hide action bar icons
				if (getActionBar() != null) {
					getActionBar().setTitle(mDrawerTitle);
				}
				invalidateOptionsMenu();
			}
		};

		// Registers the toggle so that opening or closing the drawer retitles the action bar and
		// reruns onPrepareOptionsMenu.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Showing modules as defined in Course Bean
		mDrawerList.setItemChecked(0, true);
		mDrawerList.setSelection(0);
		mDrawerLayout.closeDrawer(mDrawerList);

		SharedPreferences secondpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		// Only the "Daily" setting, which is also the default when none is stored, loads a module
		// here; with any other Test_Settings value onCreate loads no module.
		if (getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("Test_Settings", "Daily").
				equalsIgnoreCase("Daily")) {

			SharedPreferences.Editor edit = secondpreferences.edit();
			SimpleDateFormat sdfone = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
			Date d = new Date();
			String d_string = sdfone.format(d);
			// The current timestamp is saved as the "Two" date on each creation, so the comparison
			// below is between today and whatever is stored under DateExecutivePresenceOne.
			edit.putString("DateExecutivePresenceTwo", d_string);
			edit.commit();
			final String feeddatetwo = secondpreferences.getString("DateExecutivePresenceTwo", null);
			// The default "00/00/00 00:00:00" never matches a real date, so with no stored "One"
			// date the daily limit does not apply.
			final String feeddateone = secondpreferences.getString("DateExecutivePresenceOne", "00/00/00 00:00:00");
			// The stored ExecutivePresenceDone count is used directly as a module index here and
			// in the drawer checks.
			final int lastDone = getSharedPreferences("ExecutivePresenceDone", Context.MODE_PRIVATE).getInt("ExecutivePresenceDone", 0);
			if (lastDone < 3) {
				txtMessage.setVisibility(View.VISIBLE);
			}
			else {
				txtMessage.setVisibility((lastDone == 9) ? View.INVISIBLE : View.INVISIBLE);
			}
			// Both strings follow dd/MM/yy HH:mm:ss, so the first eight characters are the
			// dd/MM/yy day part and the time of day is ignored.
			String date1 = feeddateone.substring(0, 8);
			String date2 = feeddatetwo.substring(0, 8);

			Log.i("SEEK101", "Date1:" + date1);
			Log.i("SEEK101", "Date2:" + date2);
			// Example: with a count of 4, the same day reopens module 3 (4 - 1), while a different
			// day opens module 4; a count of 0 opens module 0 either way.
			if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && date2.equals(date1)) {
				if (lastDone > 0) {
					displayView(lastDone - 1);
				}
				else if (lastDone > 9) {
					displayView(0);
				}
				else
				{
					displayView(0);
				}
			}
			else {
				displayView(lastDone);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// toggle nav drawer on selecting action bar app icon/title
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action bar actions click
		switch (item.getItemId()) {
		case R.id.action_settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		TextView txt_pendingTask = (TextView) findViewById(R.id.pendingtasks);
		
		DatabaseHelper dbh = new DatabaseHelper(this);
		
		// The count is read again on every resume, not once in onCreate, and the helper is closed
		// right after.
		int count = dbh.getPendingTaskCount();
		
		txt_pendingTask.setText("" + count);
		
		dbh.close();
		
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, ActivityHome is started with CLEAR_TOP, so an existing
		// home instance on the back stack is brought forward and the activities above it are
		// removed.
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, ActivityHome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/* *
	 * Called when invalidateOptionsMenu() is triggered
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// if nav drawer is opened, hide the action items
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		menu.findItem(R.id.action_settings).setVisible(!drawerOpen);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Slide menu item click listener
	 **/
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// display view for selected nav drawer item
			if (position < 2)
				txtMessage.setVisibility(View.INVISIBLE);
			else
				txtMessage.setVisibility(View.INVISIBLE);

			// Read on each tap rather than cached, so the checks below use the count as currently
			// stored.
			final int lastdone = getSharedPreferences("ExecutivePresenceDone", Context.MODE_PRIVATE).getInt("ExecutivePresenceDone", 0);

			// Resets isVisitedGraph to "no" on every drawer tap, whichever branch follows.
			getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit().putString("isVisitedGraph", "no").commit();
			// Items beyond the stored count are locked: with a count of 2, positions 3 and up show
			// the "complete the previous interaction" dialog and nothing is loaded.
			if (position > lastdone) {

				final Dialog alert = new Dialog(Activity_ExecutivePresence.this);
				alert.setCanceledOnTouchOutside(false);
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View view1 = getLayoutInflater().inflate(R.layout.done_fortheday, null);
				alert.setContentView(view1);
				alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				TextView title = (TextView) view1.findViewById(R.id.textViewTitle);
				title.setText("Please complete the previous interaction");
				title.setGravity(Gravity.CENTER);
				TextView message = (TextView) view1.findViewById(R.id.textViewMessage);
				message.setVisibility(View.GONE);

				View submit = view1.findViewById(R.id.textViewSubmit);
				submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.cancel();
					}
				});

				alert.show();
			} else {

				SharedPreferences pref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				String sharedAppSettings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("Test_Settings", "Daily");
				if (sharedAppSettings.equalsIgnoreCase("Daily")) {

					SimpleDateFormat s = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
					Date d = new Date();
					final String feeddatetwo = pref.getString("DateExecutivePresenceTwo", null);
					final String feeddateone = pref.getString("DateExecutivePresenceOne", "00/00/00 00:00:00");
					String date1 = feeddateone.substring(0, 8);
					String date2 = feeddatetwo.substring(0, 8);
					// Here position is at most lastdone, so position > lastdone - 1 holds only
					// when position equals lastdone: with a count of 3 on the same day, tapping
					// module 3 shows the done-for-the-day dialog, while modules 0 to 2 still open.
					if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && date2.equals(date1) && position > lastdone - 1) {

						final Dialog alert = new Dialog(Activity_ExecutivePresence.this);
						alert.setCanceledOnTouchOutside(false);
						alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
						View view1 = getLayoutInflater().inflate(R.layout.done_fortheday, null);
						alert.setContentView(view1);
						alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						TextView title = (TextView) view1.findViewById(R.id.textViewTitle);
						title.setText("You are done for the day.");
						title.setGravity(Gravity.CENTER);
						TextView message = (TextView) view1.findViewById(R.id.textViewMessage);
						message.setText("See you tomorrow");
						message.setGravity(Gravity.CENTER);

						View submit = view1.findViewById(R.id.textViewSubmit);
						submit.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Dismisses the dialog and opens ActivityHome without finishing
								// this screen.
								alert.cancel();
								Intent intent = new Intent(Activity_ExecutivePresence.this, ActivityHome.class);
								startActivity(intent);
								
							}
						});

						alert.show();
					} else {
						displayView(position);
					}
				}
			}

			// The tapped position is stored even when a dialog blocked it or the setting is not
			// Daily.
			SharedPreferences positionPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor foredit = positionPreferences.edit();
			foredit.putInt("positionExecutivePresence", position);
			foredit.commit();

			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	private void displayView(int position) {
		// update the main content by replacing fragments
		currentVisibleItemIndex = 0;
		// Highlights the module in the drawer and records its index, which setOnUpdatedMenu
		// advances from.
		adapter.setSelectedPosition(position);
		displayedModulePosition = position;
		// All per-module paging state is reset, including the static seenFragmentChecks, so
		// indexes from the previous module cannot mark this module's pages as already seen.
		pendingToViewFragments.clear();
		userSeenFragments.clear();
		seenFragmentChecks.clear();
		String moduleName = null;
		List<List<ConflictStrategy>> iCList = null;
		try {

			JSONObject jsonObject = courseBean.getCourseDetails().getJSONObject(position);

			String courseName = courseBean.getCourseName();

			moduleName = jsonObject.getString("modulename");
			// Each element of the returned list becomes one page; DataUtil gets the module's
			// position, names and "moduledtl" array to build it.
			iCList = DataUtil.getInteractionFromURLData(Activity_ExecutivePresence.this, position, courseName, moduleName, jsonObject.getJSONArray("moduledtl"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// When loading failed, iCList is null, no fragments are created and the pager gets an
		// empty adapter.
		if (iCList == null) {
			mDrawerLayout.closeDrawer(mDrawerList);
		}
		
		myPagerAdapter = (FragmentListPagerAdapter) mViewPager.getAdapter();
		
		if (myPagerAdapter != null) {
			myPagerAdapter.clearFragments();
		}
		myPagerAdapter = null;

		int total = 0;
		if (iCList != null) {

			// Loading pendingToViewFragments with the conflict strategy list
			for (int i = 0; i < iCList.size(); i++) {
				// Each fragment gets only its index i in the module's list plus the navigation
				// flag; total ends equal to iCList.size().
				Bundle args = new Bundle();
				args.putInt("executivepresence_index", i);
				args.putBoolean("navigateToActivityHomeUponFinish", isNavigateToActivityHomeUponFinish);
				FragmentEPCommon fragment = new FragmentEPCommon();
				fragment.setArguments(args);
				pendingToViewFragments.add(fragment);
				total++;

			}
		}
		
		// Publishes the page count and module name through the ReusableComponents singleton; when
		// loading failed, the count is 0.
		ReusableComponents.getInstance().gTotalLessons = total;
		ReusableComponents.getInstance().gLessonName = moduleName;
		
		// Move the first fragment into the seen list so it is shown right away
		if (pendingToViewFragments.size() > 0) {
			userSeenFragments.add(pendingToViewFragments.remove(0));
		}

		// The pager starts with the first page only; the rest wait in pendingToViewFragments until
		// setOnViewPager releases them one at a time.
		myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), userSeenFragments);
		mViewPager.setAdapter(myPagerAdapter);

		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// mTitle is kept so that the drawer-closed callback can show it again.
		mTitle = title;

		if (getActionBar() != null) {
			getActionBar().setTitle(mTitle);
		}
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.button_ep_drawer:
			toggleDrawer();
			break;
		case R.id.button_td_pending_tasks:
			StartPendingTaskView();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResource() {
		// Supplies the layout whose views onCreate looks up after super.onCreate returns.
		return R.layout.activity_executive_presence;
	}

	@SuppressLint("RtlHardcoded")
	private void toggleDrawer() {
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			mDrawerLayout.openDrawer(mDrawerList);
		}
	}

	/**
	 * Static, so the pager is reachable without an instance; each onCreate reassigns it.
	 */
	public static ViewPager mViewPager;

	/**
	 * Adapter to get data for each ViewPager page
	 */
	
	private FragmentListPagerAdapter myPagerAdapter;

	// This is for attaching fragment after user leaves the current activity &
	// comes back
	public final static HashMap<Integer, Boolean> seenFragmentChecks = new HashMap<>();
	/**
	 * Pages built for the current module but not yet given to the pager, in order; setOnViewPager
	 * takes them from the front.
	 */
	private final ArrayList<Fragment> pendingToViewFragments = new ArrayList<>();
	/**
	 * Pages the pager currently shows; the list only grows within a module and displayView clears
	 * it.
	 */
	private final ArrayList<Fragment> userSeenFragments = new ArrayList<>();

	// For stopping The click Effect until animation completes
	private View forStoptingTheClickEffect;

	// CustomScroller
	private FixedSpeedScroller scroller;
	// for displaying the menu labels
	private CourseBean courseBean;

	/**
	 * Pager index of the newest released page, the scroll target in setOnViewPager.
	 */
	private int currentVisibleItemIndex;

	// The drawer list has no choice mode, so its checked position cannot tell which module is shown.
	private int displayedModulePosition;

	public static boolean isDisplayed = false;

	/**
	 * This is used to know whether Activity should upon completion of the
	 * course terminate it self & navigate back to the Activity_Home
	 */
	private boolean isNavigateToActivityHomeUponFinish = false;

	// Code for shared preferences
	String feeddate, feeddateone, feeddatetwo;

	/**
	 * Preferences file holding Test_Settings, the two Executive Presence dates, isVisitedGraph and
	 * the last tapped drawer position.
	 */
	private static final String MyPREFERENCES = "MyPrefs";

	@Override
	public void setOnUpdatedMenu() {
		// Called through FragmentEPCommon.UpdateMenuListener to load the module after the one
		// shown; past the last module the JSON lookup throws, displayView catches it, and the
		// pager is left with no pages.
		displayView(displayedModulePosition + 1);
	}

	/**
	 * Course message whose visibility onCreate sets from the stored count (shown below 3) and that
	 * every drawer tap hides.
	 */
	private TextView txtMessage;

	@Override
	public void setOnViewPager(final int index) {

		if (seenFragmentChecks.containsKey(index) && seenFragmentChecks.get(index).booleanValue()) {

			// A clickable overlay takes the touches so the pages cannot be tapped while the scroll
			// runs; it becomes unclickable again about 500 ms later.
			forStoptingTheClickEffect.setClickable(true);
			// The background thread only sleeps, 100 ms before the 500 ms animated scroll and then
			// 400 ms before the 100 ms duration is restored; all view work is posted back with
			// runOnUiThread.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								scroller.setAnimationDuration(500);

								mViewPager.setCurrentItem((index + 1), true);

							}
						});
						Thread.sleep(400);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								scroller.setAnimationDuration(100);
								forStoptingTheClickEffect.setClickable(false);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			thread.start();

		} else {
			forStoptingTheClickEffect.setClickable(true);
			// The index is marked first, so a second report for the same page takes the
			// scroll-only branch.
			seenFragmentChecks.put(index, true);
			if (pendingToViewFragments.size() > 0) {
				// When nothing is pending, the list is unchanged and the old
				// currentVisibleItemIndex is reused as the target.
				userSeenFragments.add(pendingToViewFragments.remove(0));
				currentVisibleItemIndex = userSeenFragments.size() - 1;
			}
			// A new adapter over the grown list makes the newly released page reachable.
			myPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), userSeenFragments);
			mViewPager.setAdapter(myPagerAdapter);
			/**
			 * Move back by one first so that the view pager fires a scroll
			 * event when it then goes to the new index
			 */
			if((currentVisibleItemIndex-1)>0)
			{
				// Example: with three released pages the target is 2, so the pager first jumps to
				// 1 without animation and then scrolls to 2; with two pages the target is 1 and no
				// jump is made, because 1 - 1 is not above 0.
				mViewPager.setCurrentItem(currentVisibleItemIndex-1);
				
			} 
			
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								scroller.setAnimationDuration(500);

								mViewPager.setCurrentItem(currentVisibleItemIndex, true);

							}
						});
						Thread.sleep(400);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								scroller.setAnimationDuration(100);
								forStoptingTheClickEffect.setClickable(false);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			thread.start();
		}
	}
}
