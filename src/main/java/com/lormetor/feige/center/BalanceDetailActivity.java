/*
 * Hosts a two-tab balance history: a TabLayout linked to a ViewPager whose adapter supplies the
 * trade list on the first page and the income list on the second. setupWithViewPager reads each
 * tab's label from getPageTitle, so the page count, the titles and the fragments built in getItem
 * must stay in step.
 */
package com.lormetor.feige.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseFragment;
import com.lormetor.feige.R;

public class BalanceDetailActivity extends BaseActivity {
    private TabLayout mTab;
    private ViewPager mViewPager;
    private MarketCategoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);
        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter = new MarketCategoryAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Creates one tab per adapter page and keeps tab selection and swiping in sync.
        mTab.setupWithViewPager(mViewPager);
    }

    public class MarketCategoryAdapter extends FragmentPagerAdapter {

        private SparseArray<BaseFragment> mSparseArray = new SparseArray<>();

        public MarketCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 builds a BalanceTradeFragment and position 1 a BalanceShouyiFragment.
         * FragmentPagerAdapter calls this only when no fragment for that position is already
         * attached.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = mSparseArray.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new BalanceTradeFragment();
                        break;
                    case 1:
                        fragment = new BalanceShouyiFragment();
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 falls through with the empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "交易";
                    break;
                case 1:
                    title = "收益";
                    break;

            }
            return title;
        }


        /**
         * Empty, and super is not called, so a page that leaves the screen is not detached from
         * the FragmentManager. Its fragment and its list stay in place.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }


    }
}
