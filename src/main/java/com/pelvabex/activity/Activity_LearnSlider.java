/*
 * Shows a three-page picture walkthrough in a ViewPager, with a circle indicator under it. Each
 * page places its own next or finish button at pixel coordinates looked up by the screen's
 * densityDpi. The density field must be set in onCreate before the adapter is attached, because
 * instantiateItem reads it. Ending the walkthrough works the same way from three places: the last
 * page's button, getStarted or the main_layout button. Each writes "visitedLearnTut" = "yes" to
 * MyPrefs, finishes this screen and opens ActivityLearn with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.model.SliderImagesViewData;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_LearnSlider extends FragmentActivity
{

	/**
	 * The pager is read at click time by the page buttons that ImagePagerAdapter creates, so they
	 * can move it one page on.
	 */
	private ViewPager viewPager;
	private Button getStarted, btn_next;
	TextView title, text;
	/**
	 * The same preferences file name is used by the OTP login screen, which sets visitedLearnTut
	 * back to "no" after a login.
	 */
	private static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Holds DisplayMetrics.densityDpi and is used as the key into each slide's coordinate map.
	 */
	private int density;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slider_screen);

		if (getActionBar() != null)
		{
			getActionBar().hide();
		}
		Typeface Helvetica = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
		getStarted = (Button) findViewById(R.id.btn_getStarted);

		// Even though it is named main, this is a Button, and clicking it ends the walkthrough
		// just as getStarted does.
		Button main = (Button) findViewById(R.id.main_layout);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		getStarted.setTypeface(Helvetica);
		getStarted.setText("Get me Started");
		btn_next = (Button) findViewById(R.id.btn_next);

		// Moves forward one page with animation and stops at the last index: with 3 pages, a click
		// on page 2 does nothing because 2 < 2 is false.
		btn_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (viewPager != null && viewPager.getAdapter() != null)
				{
					int currentItem = viewPager.getCurrentItem();
					if (currentItem < viewPager.getAdapter().getCount() - 1)
						viewPager.setCurrentItem(currentItem + 1, true);
				}
			}
		});
		// The activity-level next button is hidden, so navigation relies on the buttons inflated
		// inside each page.
		btn_next.setVisibility(View.GONE);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		 density = metrics.densityDpi;
		 
		// List order is page order. Each entry pairs a drawable with a map from densityDpi to the
		// page button's x and y in pixels.
		final List<SliderImagesViewData> sliderImagesViewDataList = new ArrayList<>();
		// Example: on a 240 dpi screen the first page's button sits at x 50, y 430.
		sliderImagesViewDataList.add(new SliderImagesViewData(R.drawable.scroll_05, new HashMap<Integer, SliderImagesViewData.Coordinates>()
		{
			{
				put(120, new SliderImagesViewData.Coordinates(100, 600));
				put(160, new SliderImagesViewData.Coordinates(100, 600));
				put(240, new SliderImagesViewData.Coordinates(50, 430));
				put(320, new SliderImagesViewData.Coordinates(100, 600));
				put(480, new SliderImagesViewData.Coordinates(120, 1200));
				put(560, new SliderImagesViewData.Coordinates(150, 1250));
			}
		}));
		sliderImagesViewDataList.add(new SliderImagesViewData(R.drawable.scroll_06, new HashMap<Integer, SliderImagesViewData.Coordinates>()
		{
			{
				put(120, new SliderImagesViewData.Coordinates(100, 800));
				put(160, new SliderImagesViewData.Coordinates(100, 800));
				put(240, new SliderImagesViewData.Coordinates(50, 530));
				put(320, new SliderImagesViewData.Coordinates(100, 800));
				put(480, new SliderImagesViewData.Coordinates(120, 1210));
				put(560, new SliderImagesViewData.Coordinates(150, 1450));
			}
		}));
		sliderImagesViewDataList.add(new SliderImagesViewData(R.drawable.scroll_07, new HashMap<Integer, SliderImagesViewData.Coordinates>()
		{
			{
				put(120, new SliderImagesViewData.Coordinates(100, 950));
				put(160, new SliderImagesViewData.Coordinates(100, 950));
				put(240, new SliderImagesViewData.Coordinates(50, 640));
				put(320, new SliderImagesViewData.Coordinates(400, 960));
				put(480, new SliderImagesViewData.Coordinates(600, 1600));
				put(560, new SliderImagesViewData.Coordinates(150, 1950));
			}
		}));

		ImagePagerAdapter adapter = new ImagePagerAdapter(sliderImagesViewDataList);
		viewPager.setAdapter(adapter);

		getStarted.setVisibility(View.GONE);
		// The indicator is bound after the adapter is set. The page listener below is registered
		// on the indicator, which passes the pager's callbacks on.
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicatorSlide);
		indicator.setViewPager(viewPager);

		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				// arg0 is the index of the page at the left edge while scrolling. On the last page
				// (index 2) the hidden activity button's text becomes FINISH. On any other page
				// getStarted switches from GONE to INVISIBLE, which still hides it but keeps its
				// layout space.
				if (arg0 == sliderImagesViewDataList.size() - 1)
				{
					btn_next.setText("FINISH");
				}
				else
				{
					getStarted.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageSelected(int arg0)
			{
			}
		});

		getStarted.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("visitedLearnTut", "yes");
				// apply writes the flag in the background, and finish runs before the next screen
				// starts, so this walkthrough is not left on the back stack.
				editor.apply();
				finish();
				Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
				// If an ActivityLearn is already in the task, the activities above it are cleared
				// and it comes to the front.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		main.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("visitedLearnTut", "yes");
				editor.apply();
				finish();
				Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		
		 ((ImageView) findViewById(R.id.img_swipe_hand)).setVisibility(
		 View.GONE);
	}

	/**
	 * Builds each page from the shared slide list. The pager asks for a page at a position, and
	 * the page view itself serves as its key object.
	 */
	private class ImagePagerAdapter extends PagerAdapter
	{
		private final List<SliderImagesViewData> mImages;

		ImagePagerAdapter(List<SliderImagesViewData> slider_images)
		{
			mImages = slider_images;
		}

		@Override
		public int getCount()
		{
			return mImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			SliderImagesViewData data = mImages.get(position);
			// The page is inflated with no parent, so the root's layout attributes from the XML
			// are not applied; addView below gives it default params.
			FrameLayout view = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_slide_view_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.img_slider);

			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(data.getImageResource());
			// Fall back to the 320 dpi layout when the screen density has no entry
			int key= data.getCoordinatesList().containsKey(density) ? density : 320;
			// Example: a 400 dpi screen has no entry, so the first slide uses the 320 entry (100,
			// 600).
			SliderImagesViewData.Coordinates coordinates = data.getCoordinatesList().get(key);

			// This local btn_next is the page's own button and shadows the activity field of the
			// same name.
			Button btn_next = (Button) view.findViewById(R.id.btn_next);
			btn_next.setX(coordinates.getX());
			btn_next.setY(coordinates.getY());

			// With 3 slides only position 2 meets this test; it gets FINISH and the
			// end-of-walkthrough steps, while earlier pages get a button that advances.
			if (position >= mImages.size() - 1)
			{
				btn_next.setText("FINISH");
				btn_next.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString("visitedLearnTut", "yes");
						editor.apply();
						finish();
						Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
			}
			else
			{
				btn_next.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						// The index is read at click time rather than taken from position. No
						// bounds check is needed because this listener is only put on pages before
						// the last.
						int x = viewPager.getCurrentItem();

						viewPager.setCurrentItem(x + 1, true);
					}
				});
			}

			// Index 0 places the page first among the container's children. The same view is
			// returned so that destroyItem and isViewFromObject can identify it.
			container.addView(view, 0);
			return view;

		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes the FrameLayout that instantiateItem returned for this position.
			container.removeView((FrameLayout) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page view is its own key, so identity comparison is enough.
			return view == object;
		}
	}
}
