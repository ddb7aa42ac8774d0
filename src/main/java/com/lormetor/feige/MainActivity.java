/*
 * Main screen holding five tab pages in a ViewPager with a RadioGroup tab bar, kept in step both
 * ways: checking a tab moves the pager, and a swipe checks the matching button. The fragments are
 * built once in onCreate in a fixed order (Fragment1, Fragment2, Fragment3, the mall page,
 * Fragment4), and the adapter hands out these same instances. Activity results are passed on to
 * the page at index 4, which is Fragment4 by that order.
 */
package com.lormetor.feige;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lormetor.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MainActivity extends BaseFragmentActivity {

    @ViewInject(R.id.main_viewpage)
    private ViewPager main_viewpage;
    @ViewInject(R.id.radio_group_main)
    private RadioGroup radio_group_main;
    /**
     * Public so Fragment4 can check it and switch to the mall page.
     */
    @ViewInject(R.id.radio_sc)
    public RadioButton radio_sc;

    /**
     * List order is page order; onActivityResult and the tab listener both rely on it.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        setCanHomefinish(false);//设置是否可以main_homebtn直接关闭


        Fragment1 fragment1 = new Fragment1();
        fragmentList.add(fragment1);
        Fragment2 fragment2 = new Fragment2();
        fragmentList.add(fragment2);
        Fragment3 fragment3  = new Fragment3();
        fragmentList.add(fragment3);
        ShangChengFragment fragment5 = new ShangChengFragment();
        fragmentList.add(fragment5);//商城
        Fragment4 fragment4 = new Fragment4();
        fragmentList.add(fragment4);
        initView();
    }

    // 选头像的结果交给Fragment4
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Index 4 is Fragment4 only because it is added fifth in onCreate; reordering the list
        // would send results to another page.
        fragmentList.get(4).onActivityResult(requestCode, resultCode, data);
    }


    
    private void initView() {
        main_viewpage.setAdapter(new MenuAdapter(getSupportFragmentManager()));
        main_viewpage.setOnPageChangeListener(new ViewPagerListener());
        // A limit of 5 covers all four other pages, so no page is destroyed when switching tabs
        // and each keeps its state.
        main_viewpage.setOffscreenPageLimit(5);
        radio_group_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int clickId) {
                // pos is also the child index of the button clicked below; an id missing from the
                // switch leaves it at 0.
                int pos = 0;
                switch (clickId) {
                    case R.id.radio0: //第一
                        main_viewpage.setCurrentItem(0);
                        break;

                    case R.id.radio1: //第二
                        main_viewpage.setCurrentItem(1);
                        pos = 1;
                        break;

                    case R.id.radio2: //第三
                        main_viewpage.setCurrentItem(2);
                        pos = 2;
                        break;
                    case R.id.radio_sc: //第四
                        main_viewpage.setCurrentItem(3);
                        pos = 3;
                        break;
                    case R.id.radio3: //第五
                        main_viewpage.setCurrentItem(4);
                        pos = 4;
                        break;

                }
                RadioButton radioBut;
                radioBut = (RadioButton) radio_group_main.getChildAt(pos);
                // performClick on a button that is already checked leaves it checked, so the
                // listener does not fire again and there is no loop.
                radioBut.performClick();
            }
        });
        // Clicking the first button at startup checks it and, through the listener, shows page 0.
        RadioButton radioBut = (RadioButton) radio_group_main.getChildAt(0);
        radioBut.performClick();
    }

    /**
     * Returns the prebuilt fragments from fragmentList rather than creating new ones; the count is
     * 5.
     */
    class MenuAdapter extends FragmentPagerAdapter {

        public MenuAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragmentList.get(pos);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    // viewpage监听
    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab bar in step with swipes. position is used directly as a child index, so
            // page order and button order must match.
            RadioButton radioBut = (RadioButton) radio_group_main
                    .getChildAt(position);
            radioBut.setChecked(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

}
