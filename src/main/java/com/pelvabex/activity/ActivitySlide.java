/*
 * Shows a swipeable series of full-screen tutorial images, each with its own Next button placed at
 * coordinates chosen by screen density, then leaves the screen according to a navigation mode
 * passed in the launching intent. startActivitySlide stores that mode in the NAVIGATION_INFO
 * extra, and onCreate reads it into navigation. The mode decides which slides join the list and
 * later what navigateToScreen does. onCreate builds the SliderImagesViewData list, hands it to
 * ImagePagerAdapter and links the pager to a CirclePageIndicator. Page Next buttons step the pager
 * forward, while the last page's FINISH button, Get me Started and a tap on the main layout all
 * call navigateToScreen.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvabex.model.SliderImagesViewData;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This activity Slider screen
 */
public class ActivitySlide extends BaseAppCompatActivity {

    /**
     * getStarted and btn_next are activity-level buttons; btn_next is separate from the per-page
     * Next buttons that instantiateItem creates.
     */
    private Button getStarted, btn_next;
    /**
     * Stays 0 when the launching intent has no NAVIGATION_INFO extra.
     */
    private int navigation = 0;
    private CustomViewPager viewPager;
    /**
     * Screen densityDpi, the key into each slide's coordinate map; it is set in onCreate before
     * the adapter exists, so every page sees it.
     */
    private int density ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is read only when the intent has extras and the key is present, so any other
        // launch leaves navigation at 0.
        if(getIntent() != null){
            Bundle pkBundle =  getIntent().getExtras();
            if(pkBundle != null) {
                if (pkBundle.containsKey("NAVIGATION_INFO")) {
                    // Bundle.get returns an Object that is unboxed here; startActivitySlide stores
                    // the value with putExtra(int), so it arrives as an Integer.
                    navigation = (int) pkBundle.get("NAVIGATION_INFO");
                }
            }
        }

        // getActionBar can return null, so it is hidden only when one exists.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // These lookups need the content view to be set by the time super.onCreate returns, since
        // this class never calls setContentView itself.
        getStarted = (Button) findViewById(R.id.btn_getStarted);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        btn_next = (Button) findViewById(R.id.btn_next);
        try {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves forward one page and stops on the last one: with 9 pages and the
                    // current item at 8, 8 < 8 fails and nothing happens.
                    if(viewPager != null && viewPager.getAdapter() != null) {
                        int currentItem = viewPager.getCurrentItem();
                        int size = viewPager.getAdapter().getCount();
                        if (currentItem < size - 1)
                            viewPager.setCurrentItem(currentItem + 1, true);
                    }
                }
            });
            // Hidden from the start, so paging is done with the per-page buttons built in
            // instantiateItem.
            btn_next.setVisibility(View.GONE);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // densityDpi holds bucket values such as 320 or 480, the same numbers used as keys in
            // every coordinate map below.
            density = displayMetrics.densityDpi;

            // The order of the add calls is the page order, and the conditional blocks insert
            // slides between the base ones. With NAVIGATION_EXIT there are 12 pages (01 to 10, 12,
            // 13). With NAVIGATION_MENU there are 9 (01, 03, 04, 08, 09, 10, 11, 12, 13). Any
            // other mode gives the 8 unconditional slides.
            List<SliderImagesViewData> imageViewDatas = new ArrayList<>();
            // Each map is filled by double-brace initialisation, an anonymous HashMap subclass.
            // Keys are densityDpi buckets from 120 to 560, and each value gives the X and Y that
            // instantiateItem passes to setX and setY on that page's Next button.
            imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_01, new HashMap<Integer,
                    SliderImagesViewData.Coordinates>(){{
                put(120,new SliderImagesViewData.Coordinates
                        (100,600)
                );
                put(160,new SliderImagesViewData.Coordinates
                        (100,600)
                );
                put(240,new SliderImagesViewData.Coordinates
                        (50,440)
                );
                put(320,new SliderImagesViewData.Coordinates
                        (100,750)
                );
                put(480,new SliderImagesViewData.Coordinates
                        (120,1200)
                );
                put(560,new SliderImagesViewData.Coordinates
                        (150,1250)
                );
            }}));
            // Exit-mode slide that becomes page two, between scroll_01 and scroll_03.
            if(navigation == AppConstants.NAVIGATION_EXIT) {
                imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_02, new HashMap<Integer,
                        SliderImagesViewData.Coordinates>() {{
                    put(120, new SliderImagesViewData.Coordinates
                            (450, 950)
                    );
                    put(160, new SliderImagesViewData.Coordinates
                            (450, 950)
                    );
                    put(240, new SliderImagesViewData.Coordinates
                            (230, 620)
                    );
                    put(320, new SliderImagesViewData.Coordinates
                            (350, 950)
                    );
                    put(480, new SliderImagesViewData.Coordinates
                            (600, 1450)
                    );
                    put(560, new SliderImagesViewData.Coordinates
                            (700, 1850)
                    );
                }}));
            }
            imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_03, new HashMap<Integer,
                    SliderImagesViewData.Coordinates>() {{
                put(120, new SliderImagesViewData.Coordinates
                        (100, 900)
                );
                put(160, new SliderImagesViewData.Coordinates
                        (100, 900)
                );
                put(240, new SliderImagesViewData.Coordinates
                        (50, 620)
                );
                put(320, new SliderImagesViewData.Coordinates
                        (100, 1150)
                );
                put(480, new SliderImagesViewData.Coordinates
                        (120, 1550)
                );
                put(560, new SliderImagesViewData.Coordinates
                        (150, 1750)
                );
            }}));
            imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_04,
                    new HashMap<Integer, SliderImagesViewData.Coordinates>(){{
                put(120, new SliderImagesViewData.Coordinates
                        (100, 800)
                );
                put(160, new SliderImagesViewData.Coordinates
                        (100, 800)
                );
                put(240, new SliderImagesViewData.Coordinates
                        (50, 530)
                );
                put(320, new SliderImagesViewData.Coordinates
                        (100, 950)
                );
                put(480, new SliderImagesViewData.Coordinates
                        (120, 1210)
                );
                put(560, new SliderImagesViewData.Coordinates
                        (150, 1450)
                );
            }}));

            // Exit mode adds three consecutive slides after scroll_04, ahead of scroll_08.
            if(navigation == AppConstants.NAVIGATION_EXIT) {
                imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_05, new HashMap<Integer,
                        SliderImagesViewData.Coordinates>() {{
                    put(120, new SliderImagesViewData.Coordinates
                            (100, 600)
                    );
                    put(160, new SliderImagesViewData.Coordinates
                            (100, 600)
                    );
                    put(240, new SliderImagesViewData.Coordinates
                            (50, 430)
                    );
                    put(320, new SliderImagesViewData.Coordinates
                            (100, 850)
                    );
                    put(480, new SliderImagesViewData.Coordinates
                            (120, 1200)
                    );
                    put(560, new SliderImagesViewData.Coordinates
                            (150, 1250)
                    );
                }}));
                imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_06, new HashMap<Integer,
                        SliderImagesViewData.Coordinates>() {{
                    put(120, new SliderImagesViewData.Coordinates
                            (100, 800)
                    );
                    put(160, new SliderImagesViewData.Coordinates
                            (100, 800)
                    );
                    put(240, new SliderImagesViewData.Coordinates
                            (50, 530)
                    );
                    put(320, new SliderImagesViewData.Coordinates
                            (100, 800)
                    );
                    put(480, new SliderImagesViewData.Coordinates
                            (120, 1210)
                    );
                    put(560, new SliderImagesViewData.Coordinates
                            (150, 1450)
                    );
                }}));
                imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_07, new HashMap<Integer,
                        SliderImagesViewData.Coordinates>() {{
                    put(120, new SliderImagesViewData.Coordinates
                            (100, 950)
                    );
                    put(160, new SliderImagesViewData.Coordinates
                            (100, 950)
                    );
                    put(240, new SliderImagesViewData.Coordinates
                            (50, 640)
                    );
                    put(320, new SliderImagesViewData.Coordinates
                            (400, 1160)
                    );
                    put(480, new SliderImagesViewData.Coordinates
                            (600, 1550)
                    );
                    put(560, new SliderImagesViewData.Coordinates
                            (150, 1950)
                    );
                }}));
            }
            imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_08, new HashMap<Integer,
                    SliderImagesViewData.Coordinates>() {{
                put(120, new SliderImagesViewData.Coordinates
                        (400, 370)
                );
                put(160, new SliderImagesViewData.Coordinates
                        (400, 370)
                );
                put(240, new SliderImagesViewData.Coordinates
                        (230, 270)
                );
                put(320, new SliderImagesViewData.Coordinates
                        (400, 490)
                );
                put(480, new SliderImagesViewData.Coordinates
                        (600, 650)
                );
                put(560, new SliderImagesViewData.Coordinates
                        (800, 750)
                );
            }}));
            imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_09, new HashMap<Integer,
                    SliderImagesViewData.Coordinates>() {{
                put(120, new SliderImagesViewData.Coordinates
                        (450, 370)
                );
                put(160, new SliderImagesViewData.Coordinates
                        (450, 370)
                );
                put(240, new SliderImagesViewData.Coordinates
                        (230, 270)
                );
                put(320, new SliderImagesViewData.Coordinates
                        (450,490)
                );
                put(480, new SliderImagesViewData.Coordinates
                        (700, 750)
                );
                put(560, new SliderImagesViewData.Coordinates
                        (800, 750)
                );
            }}));
            imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_10, new HashMap<Integer,
                    SliderImagesViewData.Coordinates>() {{
                put(120, new SliderImagesViewData.Coordinates
                        (450, 950)
                );
                put(160, new SliderImagesViewData.Coordinates
                        (450, 950)
                );
                put(240, new SliderImagesViewData.Coordinates
                        (230, 600)
                );
                put(320, new SliderImagesViewData.Coordinates
                        (450, 950)
                );
                put(480, new SliderImagesViewData.Coordinates
                        (600, 1380)
                );
                put(560, new SliderImagesViewData.Coordinates
                        (700, 1850)
                );
            }}));
            // Menu mode inserts scroll_11 between scroll_10 and scroll_12.
            if (navigation == AppConstants.NAVIGATION_MENU) {
                imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_11, new HashMap<Integer,
                        SliderImagesViewData.Coordinates>() {{
                    put(120, new SliderImagesViewData.Coordinates
                            (450, 950)
                    );
                    put(160, new SliderImagesViewData.Coordinates
                            (450, 950)
                    );
                    put(240, new SliderImagesViewData.Coordinates
                            (240, 670)
                    );
                    put(320, new SliderImagesViewData.Coordinates
                            (450, 1050)
                    );
                    put(480, new SliderImagesViewData.Coordinates
                            (600, 1620)
                    );
                    put(560, new SliderImagesViewData.Coordinates
                            (800, 1950)
                    );
                }}));
            }
            imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_12, new HashMap<Integer,
                    SliderImagesViewData.Coordinates>() {{
                put(120, new SliderImagesViewData.Coordinates
                        (100,950)
                );
                put(160, new SliderImagesViewData.Coordinates
                        (100, 950)
                );
                put(240, new SliderImagesViewData.Coordinates
                        (60, 600)
                );
                put(320, new SliderImagesViewData.Coordinates
                        (100, 950)
                );
                put(480, new SliderImagesViewData.Coordinates
                        (200, 1450)
                );
                put(560, new SliderImagesViewData.Coordinates
                        (220, 1850)
                );
            }}));
            imageViewDatas.add(new SliderImagesViewData(R.drawable.scroll_13, new HashMap<Integer,
                    SliderImagesViewData.Coordinates>() {{
                put(120, new SliderImagesViewData.Coordinates
                        (100,950)
                );
                put(160, new SliderImagesViewData.Coordinates
                        (100, 950)
                );
                put(240, new SliderImagesViewData.Coordinates
                        (60, 630)
                );
                put(320, new SliderImagesViewData.Coordinates
                        (100, 950)
                );
                put(480, new SliderImagesViewData.Coordinates
                        (200, 1450)
                );
                put(560, new SliderImagesViewData.Coordinates
                        (220, 1850)
                );
            }}));
            // The adapter keeps this same list object, so its size is the page count and its order
            // is the page order.
            final ImagePagerAdapter mAdapter = new ImagePagerAdapter(imageViewDatas);

            viewPager.setAdapter(mAdapter);
            CharSequence str = "Get me Started";
            // The button label is set in code rather than taken from the layout.
            getStarted.setText(str);

            CirclePageIndicator indicator = (CirclePageIndicator)
                    findViewById(R.id.indicatorSlide);

            // After this call the indicator shows one dot per adapter page and follows the pager's
            // position.
            indicator.setViewPager(viewPager);

            // The listener goes on the indicator because setViewPager made the indicator the
            // pager's listener, and the indicator forwards page events to it. Setting it on the
            // pager directly would displace the indicator.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    // onPageScrolled fires repeatedly during drags and settles, with position as
                    // the leftmost visible page. On the last page the activity-level button's text
                    // changes. On any other page getStarted is made invisible, and nothing here
                    // makes it visible again.
                    if (position == imageViewDatas.size() - 1){
                        btn_next.setText("FINISH");
                    } else{
                        getStarted.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Get me Started leaves the screen the same way as the last page's FINISH button.
            getStarted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToScreen();
                }
            });

            // Add click listener to main layout of the slider.
            View mainLayout = findViewById(R.id.main_layout);
            // A tap anywhere on the main layout also leaves the screen, not just the buttons.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToScreen();
                }
            });

            // The swipe hint image is hidden in every mode.
            findViewById(R.id.img_swipe_hand).setVisibility(View.GONE);
        } catch (Exception e) {
            // Any exception during setup is printed and the remaining steps are skipped, so the
            // activity stays open with only the steps done before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Builds each page as an inflated view holding the slide image and its own Next or FINISH
     * button.
     */
    private class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {

        /**
         * Holds the same list that onCreate built, not a copy.
         */
        private final List<SliderImagesViewData> mImages;

        private ImagePagerAdapter(final List<SliderImagesViewData> images) {
            mImages = images;
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            SliderImagesViewData object = mImages.get(position);
            // Inflated with no parent; the view is attached by container.addView below.
            FrameLayout relativeLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.fragment_slide_view_item, null);

            ImageView view = (ImageView) relativeLayout.findViewById(R.id.img_slider);
            // FIT_XY stretches the image to the ImageView's width and height, ignoring its aspect
            // ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(object.getImageResource());
            // Fall back to the 320 dpi coordinates when the density has no entry
            int key = density;
            // Densities not in the map use the 320 entry. For example, densityDpi 400 is not a
            // key, so scroll_08 places its button at (400, 490). Every map built in onCreate has a
            // 320 entry, so the lookup below finds a value for those slides.
            if(!object.getCoordinatesList().containsKey(density))
                key = 320;
            SliderImagesViewData.Coordinates coordinates = object.getCoordinatesList().get(key);
            // This local button belongs to the inflated page and shadows the activity's btn_next
            // field.
            Button btn_next = (Button)relativeLayout.findViewById(R.id.btn_next);
            btn_next.setX(coordinates.getX());
            btn_next.setY(coordinates.getY());

            // Only the final position gets FINISH. In the 12-slide exit list that is position 11,
            // and its button calls navigateToScreen instead of paging.
            if(position >= mImages.size()-1 ){
                btn_next.setText("FINISH");
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToScreen();
                    }
                });
            } else{
                // No bounds check is needed because only pages before the last get this listener.
                // It advances from the pager's current item, which is the page whose button was
                // tapped.
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentItem = viewPager.getCurrentItem();
                        viewPager.setCurrentItem(currentItem + 1, true);
                    }
                });
            }

            // Index 0 puts the page first among the container's children.
            container.addView(relativeLayout, 0);

            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to a View.
            return relativeLayout;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

    }

    /**
     * The result depends only on navigation; a value matching neither case does nothing.
     */
    private void navigateToScreen(){
        Intent intent;
        switch(navigation){
            case AppConstants.NAVIGATION_EXIT :
                // Exit mode closes this screen and returns to whatever activity is below it in the
                // back stack.
                finish();
                break;
            case AppConstants.NAVIGATION_MENU :
                intent = new Intent(getApplicationContext(), ActivityHome.class);
                // If an ActivityHome instance is already in the task, CLEAR_TOP removes the
                // activities above it, this one included, instead of stacking a new home on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    /**
     * Launches this screen with the given navigation mode. An addFlag of 0 adds no flags; a caller
     * starting from a non-activity context can pass FLAG_ACTIVITY_NEW_TASK here. Any exception
     * from building or starting the intent is printed, not thrown.
     */
    public static void startActivitySlide(Context context, int navigationInfo, int addFlag){
        try {
            Intent intent = new Intent(context, ActivitySlide.class);
            intent.putExtra("NAVIGATION_INFO", navigationInfo);
            if (addFlag != 0) {
                intent.addFlags(addFlag);
            }
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        // Layout that holds view_pager, indicatorSlide, main_layout and the buttons looked up in
        // onCreate.
        return R.layout.slider_screen;
    }
}
