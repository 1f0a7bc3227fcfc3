/*
 * Builds a three-page pager whose pages are created by position and titled from TITLES, then binds
 * the TabLayout to it. getCount takes its size from TITLES, so the title array and the switch in
 * getItem must change together.
 */
package com.CylaNor.Activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.CylaNor.Fragments.BeneficiaryFragment;
import com.CylaNor.Fragments.DMRTransactionSummarryFragment;
import com.CylaNor.Fragments.RemitterFragment;
import com.CylaNor.R;

/**
 * The money-transfer home: the remitter held in AppController.remitterDetail, its beneficiaries
 * and its transfer summary, one tab each.
 */
public class ScrollableTabsActivity extends AppCompatActivity {

    /**
     * Tab titles in page order; their count is the page count.
     */
    private static final String[] TITLES = {"Remitter", "Beneficiary", "Transactions"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow only finishes, returning to whatever started this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only for a page whose fragment the fragment manager
        // does not already hold, so each fragment here is normally built once per page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new RemitterFragment();
                    case 1:
                        return new BeneficiaryFragment();
                    // Any position past 1, which with three titles is only 2, gets the transaction
                    // summary.
                    default:
                        return new DMRTransactionSummarryFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
