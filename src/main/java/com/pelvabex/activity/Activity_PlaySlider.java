/*
 * Shows a one-page tutorial slider and, once the user leaves it, records in the "MyPrefs"
 * preferences that the tutorial was seen and opens ActivityPlayB. onCreate builds a list of
 * SliderImagesViewData, each pairing an image with per-density button coordinates, and hands it to
 * ImagePagerAdapter. The adapter inflates each page and places a button at the coordinates that
 * match the screen's densityDpi, held in the density field. Three buttons lead out: Get me
 * Started, the main_layout button and the per-page button. Each writes visitedPlayTut = "yes",
 * starts ActivityPlayB with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvabex.model.SliderImagesViewData;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_PlaySlider extends FragmentActivity {

    private ViewPager viewPager;
    private Button btn_next;
    private Button getStarted;
    /**
     * Screen densityDpi, read by instantiateItem to choose which coordinate entry positions the
     * in-page button.
     */
    private int density;
    /**
     * Preferences file name shared by all three exit handlers, so each one writes the same
     * visitedPlayTut flag.
     */
    private static final String MyPREFERENCES = "MyPrefs" ;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_screen);

        // getActionBar returns null when the theme has no action bar, so it is checked before
        // hiding.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf");
        getStarted = (Button) findViewById(R.id.btn_getStarted);
        Button button = (Button)findViewById(R.id.main_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        getStarted.setText("Get me Started");
        getStarted.setTypeface(typeface);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page forward unless the pager is already on the last page; with the
                // single entry added below, getCount() - 1 is 0, so this never moves the pager.
                int currentPage = viewPager.getCurrentItem();

                if(currentPage < (viewPager.getAdapter().getCount() - 1))
                    viewPager.setCurrentItem(currentPage + 1, true);
            }
        });
        btn_next.setVisibility(View.GONE);
        // Read before the adapter is set, because instantiateItem looks it up when the pager
        // builds its pages.
        density = getResources().getDisplayMetrics().densityDpi;
        final List<SliderImagesViewData> sliderImagesViewDataList = new ArrayList<>();
        // Keys are densityDpi values, and each Coordinates holds the pixel x and y for the in-page
        // button on screens of that density.
        sliderImagesViewDataList.add(
                new SliderImagesViewData(R.drawable.scroll_02, new HashMap<Integer, SliderImagesViewData.Coordinates>() {{
                    put(120, new SliderImagesViewData.Coordinates(450, 950));
                    put(160, new SliderImagesViewData.Coordinates(450, 950));
                    put(240, new SliderImagesViewData.Coordinates(230, 620));
                    put(320, new SliderImagesViewData.Coordinates(350, 950));
                    put(480, new SliderImagesViewData.Coordinates(600, 1450));
                    put(560, new SliderImagesViewData.Coordinates(700, 1850));
                }}
                ));
        ImagePagerAdapter adapter = new ImagePagerAdapter(sliderImagesViewDataList);

        viewPager.setAdapter(adapter);
        getStarted.setVisibility(View.GONE);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicatorSlide);
        // The indicator registers itself with the pager and forwards page events, which is why the
        // listener below is set on the indicator rather than on viewPager.
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // On the last page the hidden btn_next is relabelled FINISH, and on any earlier
                // page getStarted is made invisible; with one entry in the list, position is 0
                // during any scroll, so only the first branch runs.
                if(position==(sliderImagesViewDataList.size()-1)) {
                    btn_next.setText("FINISH");
                } else {

                    getStarted.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onPageSelected(int position) {
            }
        });
        getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the flag is readable as soon as the next screen starts.
                SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("visitedPlayTut", "yes");
                editor.apply();

                Intent obj=new Intent(getApplicationContext(), ActivityPlayB.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if ActivityPlayB is already in the task, the
                // activities above it are closed instead of another copy being stacked on top.
                obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(obj);
                finish();
            }
        });
        // Same exit as the Get me Started button, bound to the view whose id is main_layout.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("visitedPlayTut", "yes");
                editor.apply();
                Intent obj=new Intent(getApplicationContext(), ActivityPlayB.class);
                obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(obj);
                finish();
            }
        });
    }
    /**
     * Pager adapter whose page key is the FrameLayout itself, as returned from instantiateItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final List<SliderImagesViewData> mImages;

        ImagePagerAdapter(List<SliderImagesViewData> mImages) {
            this.mImages = mImages;
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough, because instantiateItem returns the same FrameLayout it
            // adds to the container.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the FrameLayout that instantiateItem returned for this position, so the
            // cast holds.
            FrameLayout frameLayout = (FrameLayout) object;
            container.removeView(frameLayout);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final SliderImagesViewData imageData = mImages.get(position);
            FrameLayout frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_slide_view_item, null);

            ImageView imageView = (ImageView) frameLayout.findViewById(R.id.img_slider);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imageData.getImageResource());
            int density = Activity_PlaySlider.this.density;
            // Falls back to the 320 entry when the exact densityDpi is not a key: a 400 dpi screen
            // gets (350, 950), while a 480 dpi screen uses its own (600, 1450).
            if(!imageData.getCoordinatesList().containsKey(density)) {
                density = 320;
            }
            SliderImagesViewData.Coordinates coordinates = imageData.getCoordinatesList().get(density);
            Button btnNext = (Button) frameLayout.findViewById(R.id.btn_next);
            btnNext.setX(coordinates.getX());
            btnNext.setY(coordinates.getY());
            btnNext.setText("FINISH");
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentPage = viewPager.getCurrentItem();
                    // ViewPager clamps the index to the last page, so on the final page this does
                    // not move; the handler then leaves the tutorial the same way as the other
                    // exit buttons.
                    viewPager.setCurrentItem(currentPage + 1, true);
                    SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("visitedPlayTut", "yes");
                    editor.apply();
                    Intent obj=new Intent(getApplicationContext(), ActivityPlayB.class);
                    obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(obj);
                    finish();


                }
            });
            container.addView(frameLayout, 0);
            return frameLayout;
        }

    }
    @Override
    public void onBackPressed(){
        // Leaving with Back does not write visitedPlayTut, so only the three buttons mark the
        // tutorial as seen.
        super.onBackPressed();
        finish();
    }
}
