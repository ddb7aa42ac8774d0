/*
 * Shows a three-image guide in a ViewPager and then leaves it for the main screen. Tapping an
 * image moves to the next page. Tapping the last image, or starting a drag while on it, calls
 * toSendAdvert, which records isInstall as 1, starts MainActivity and finishes this activity.
 * currentIndex follows the selected page through onPageSelected.
 */
package com.lormetor.feige.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.MainActivity;
import com.lormetor.feige.R;
import com.lormetor.utils.LLog;
import com.lormetor.utils.SharedDataUtil;
import com.lormetor.utils.ViewPagerAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class InstallGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

  @ViewInject(R.id.viewpager_image)
  private ViewPager mViewpager;

  private ViewPagerAdapter mVpAdapter;
  private ArrayList<View> mVpViews;
  /**
   * Index of the shown page. It starts at 0, matching setCurrentItem(0), and the tap handler uses
   * it to find the last page.
   */
  private int currentIndex;

  private int[] imageSourceId = { R.drawable.start_up1, R.drawable.start_up2,
      R.drawable.start_up3 };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.install_gallery);
    initViewPager();
  }

  private void toSendAdvert() {
    // Stores the flag before opening the main screen.
    SharedDataUtil.setSharedStringData(this,"isInstall","1");
    baseStartActivity(new Intent(this, MainActivity.class));
    finish();
  }

  private void initViewPager() {
    mVpViews = new ArrayList<View>();
    mVpAdapter = new ViewPagerAdapter(mVpViews);

    ImageView imageView;
    // One params object shared by every image: full height, with the width wrapping the image.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

    // One page per drawable, so adding an entry to imageSourceId adds a page and moves the exit
    // tap to the new last page.
    for (int i = 0; i < imageSourceId.length; i++) {
      imageView = new ImageView(this);
      imageView.setLayoutParams(layoutParams);

      imageView.setBackgroundResource(imageSourceId[i]);
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // With three images the last index is 2, so taps on pages 0 and 1 advance and a tap on
          // page 2 exits.
          if (currentIndex == imageSourceId.length - 1) {
            toSendAdvert();
          } else {
            mViewpager.setCurrentItem(currentIndex + 1);
          }
        }
      });

      mVpViews.add(imageView);
    }
    mViewpager.setAdapter(mVpAdapter);
    mViewpager.setOnPageChangeListener(this);
    mViewpager.setCurrentItem(0);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset,
                             int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    this.currentIndex = position;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    LLog.v("--:" + state+" / "+imageSourceId.length);
    // dragging on the last page finishes the guide
    if (state == ViewPager.SCROLL_STATE_DRAGGING && mViewpager.getCurrentItem() == imageSourceId.length - 1) {
      toSendAdvert();
    }
  }
}
