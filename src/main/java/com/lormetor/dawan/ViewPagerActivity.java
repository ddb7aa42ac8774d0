/*
 * Full-screen image pager that reads an array of image paths ("imags") and a start index
 * ("currentpage") from the intent. It shows one ViewPagerFragment per entry and a one-based
 * "n/total" label. Back steps to the previous page until the first page.
 */
package com.lormetor.dawan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.TextView;

import com.lormetor.base.BaseFragmentActivity;
import com.lormetor.feige.R;

public class ViewPagerActivity extends BaseFragmentActivity {
    /**
     * Static, so the adapter and the page listener read the array set by the last onCreate.
     */
    private static String[] IMAGES;
    private ViewPager page;
    private int currentpage = 1;
    private TextView note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dawan_view_pager_img);

        IMAGES = getIntent().getStringArrayExtra("imags");
        // Defaults to 0 when the extra is absent, replacing the field's initial 1.
        currentpage = getIntent().getIntExtra("currentpage", 0);

        ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        page = (ViewPager) findViewById(R.id.pager);
        note = (TextView) findViewById(R.id.note);
        page.setAdapter(adapter);
        page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based but shown one-based; position 2 of 5 images shows "3/5".
                ViewPagerActivity.this.note.setText(position + 1 + "/" + IMAGES.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The label is also set directly, since selecting page 0 on a new pager does not trigger
        // onPageSelected.
        page.setCurrentItem(currentpage);
        note.setText(currentpage + 1 + "/" + IMAGES.length);
        // Each page's fragment calls onLoadComplete on this activity when its image load ends.
        onLoading();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only from the first page; otherwise it moves one page back.
        if (this.page.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            this.page.setCurrentItem(this.page.getCurrentItem() - 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen.
        finish();
        return true;
    }



    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment whose path comes through the setter; the fragment
            // saves that path so a recreated page can still find it.
            ViewPagerFragment fragment = new ViewPagerFragment();
            fragment.setImagepath(IMAGES[position]);
            return fragment;
        }

        @Override
        public int getCount() {
            return IMAGES.length;
        }
    }
}
