/*
 * Intro slider shown until the user finishes it. onCreate checks the first-launch flag in
 * PrefManager and, once it is cleared, goes straight to SplashScreen. Otherwise four slide layouts
 * are shown in a ViewPager through MyViewPagerAdapter, with a row of dots and the Next and Skip
 * buttons updated as pages scroll. Pressing Skip, or pressing Next on the last slide, clears the
 * flag through launchHomeScreen, so later launches skip the slider.
 */
package com.CylaNor.Activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CylaNor.R;
import com.CylaNor.Utils.PrefManager;

public class WelcomeActivity extends AppCompatActivity {
    private ViewPager viewpager;
    private MyViewPagerAdapter myViewPagerAdapter;
    //Dots LinearLayout
    private LinearLayout dotsLayout;
    //TextView dots
    private TextView[] dots;
    //int xml file Slide
    private int[] layouts;
    //Button next, finish
    Button btn_next, btn_finish, btn_previous;
    //Create preferences intialisation
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //prefManager check getFirstTIme true or false to show appEnterance only First Time App run
        prefManager = new PrefManager(this);
        // After the flag is cleared by launchHomeScreen, every later launch takes this branch.
        if (!prefManager.isFirstTimeLaunch()) {
            //if app not first time launch activity redirect to HomeScreen
            launchHomeScreen();
            finish();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_welcome);

        viewpager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btn_next = findViewById(R.id.btn_next);
        // The skip button is kept in btn_finish.
        btn_finish = findViewById(R.id.btn_skip);
        //Viewpager get xml
        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};
        // Viewpager and dot Change
        addBottomDots(0);
        // Hide the status bar
        hideStatusBar();

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewpager.setAdapter(myViewPagerAdapter);
        viewpager.addOnPageChangeListener(viewPagerPageChangeListener);

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeScreen();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One past the current page. For example, on page 2 this gives 3, which is less
                // than 4 so the pager moves; on page 3 it gives 4, so the home screen opens.
                int current = getItem(+1);
                if (current < layouts.length) {
                    //move to next screen
                    viewpager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    private int getItem(int i) {
        return viewpager.getCurrentItem() + i;
    }

    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //Dots Add method
    private void addBottomDots(int currentPage) {
        // The dots are rebuilt from scratch on each call, one per slide.
        dots = new TextView[layouts.length];
        // Both colour arrays are indexed by the current page, so each resource array needs at
        // least one entry per slide.
        int[] colorActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // Each dot is a TextView that shows one HTML entity character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the index for an empty layouts array; otherwise only the current page's dot gets
        // the active colour.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorActive[currentPage]);
    }

    private void launchHomeScreen() {
        // Clears the first-launch flag before leaving, so the check in onCreate skips the slider
        // from then on.
        prefManager.setIsFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, SplashScreen.class));
        finish();
    }

    //View pager change screen page
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The dots and buttons are updated on every scroll callback, where position is the
            // page at the left edge, instead of in onPageSelected.
            addBottomDots(position);
            // changing the next button text
            if (position == layouts.length - 1) {

                // last page
                btn_next.setText(getString(R.string.start));
                btn_finish.setVisibility(View.GONE);
            } else {
                // still pages are left
                btn_next.setText(getString(R.string.next));
                btn_finish.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //    View Pager Adapter
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated from the layout at its position and added to the container;
            // the returned view is the key that isViewFromObject compares.
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // One page per slide layout.
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            View v = (View) object;
            container.removeView(v);
        }
    }
}
