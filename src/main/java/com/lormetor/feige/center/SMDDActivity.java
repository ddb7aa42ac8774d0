/*
 * Hosts three SMDDFragment pages in a ViewPager linked to a TabLayout, each created with a type
 * code and shown under its own tab title. MarketCategoryAdapter maps positions 0, 1 and 2 to types
 * "2", "3" and "4" and caches each fragment by position, so one instance per page is reused.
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

public class SMDDActivity extends BaseActivity
{
    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smdd);
        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mAdapter = new MarketCategoryAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle.
        mTab.setupWithViewPager(mViewPager);
    }
    private MarketCategoryAdapter mAdapter;
    public class MarketCategoryAdapter extends FragmentPagerAdapter {

        /**
         * Fragments keyed by page position; getItem returns the cached one when present before
         * creating a new one.
         */
        private SparseArray<BaseFragment> mSparseArray = new SparseArray<>();

        public MarketCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String type = "";
            switch (position) {
                case 0:
                    type = "2";
                    break;
                case 1:
                    type = "3";
                    break;
                case 2:
                    type = "4";
                    break;
            }
            // For example, position 1 builds SMDDFragment.newInstance("3") once, and later calls
            // return that same instance.
            BaseFragment fragment = mSparseArray.get(position);
            if (fragment == null) {
                fragment = SMDDFragment.newInstance(type);
                if (fragment != null) {
                    mSparseArray.put(position, fragment);
                }
            }
            return fragment;
        }

        /**
         * Left empty without calling super, so a page that moves out of the ViewPager's range
         * keeps its fragment attached instead of being detached.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public int getCount() {
            // Must match the three cases in getItem and getPageTitle, since a position above 2
            // would get an empty type and title.
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "已发布";
                    break;
                case 1:
                    title = "进行中";
                    break;
                case 2:
                    title = "已完成";
                    break;
            }
            return title;
        }
    }

}
