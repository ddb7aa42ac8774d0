/*
 * Provides the shared base for the app's screens. On creation it hides the soft keyboard,
 * publishes itself as Utils.context and registers a receiver that finishes the screen on a
 * "HOMEBACK" broadcast. Once a layout is set, it injects views, loads the saved user_type and
 * access_id, binds an optional pull-to-refresh list and builds two image presets.
 * BaseRequestCallBack calls onLoadComplete and onRefreshComplete on whichever BaseActivity
 * Utils.context holds, so onResume re-publishes it for the foreground screen.
 */
package com.lormetor.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormetor.feige.R;
import com.lormetor.ui.CustomProgress;
import com.lormetor.utils.SharedDataUtil;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Bound only when the layout has a view with id listView. It stays null otherwise, and the
	 * request callbacks check for that before stopping the refresh.
	 */
	public PullToRefreshListView listView;
	public View nodataView;

	 /**
	  * Empty until setContentView reads it, and read again on every later setContentView call.
	  */
	 public String user_type = "";
	 public String access_id = "";

	public LayoutInflater mInflater;
	private CustomProgress progressDialog;
	public ImageOptions imageOptions;
	public ImageOptions imageOptions2;
	private ImageView iv_common_main;
	private PopupWindow popWindow;

	protected BroadcastReceiver bcrHomeBack;
	private BaseApplication baseApplication;
	/**
	 * When false, a HOMEBACK broadcast leaves this screen open.
	 */
	private boolean canHomefinish=true;
	public boolean isCanHomefinish() {
		return canHomefinish;
	}

	public void setCanHomefinish(boolean canHomefinish) {
		this.canHomefinish = canHomefinish;
	}

	protected Activity mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//默认隐藏软键盘
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Utils.context=this;
		mcontext=this;
		// Every live BaseActivity registers its own receiver. One HOMEBACK broadcast therefore
		// finishes all of them except those that turned canHomefinish off. The receiver is
		// unregistered in onDestroy.
		bcrHomeBack = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(canHomefinish){
					finish();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("HOMEBACK");
		registerReceiver(bcrHomeBack, filter);

	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	 /**
     * 布局设置完成后调用
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    	// Injection must follow super.setContentView, because the annotated views exist only once
    	// the layout is inflated.
    	x.view().inject(this); //注入view和事件
		mInflater=LayoutInflater.from(this);

		user_type = SharedDataUtil.getSharedStringData(this,
				"user_type");
		access_id = SharedDataUtil.getSharedStringData(this,
				"access_id");
		//绑定下拉刷新
		if(findViewById(R.id.listView) != null){
			listView=(PullToRefreshListView) findViewById(R.id.listView);
		}

		// Gives a 120x120 dp thumbnail with 5 dp rounded corners, cropped to fill. imageOptions2
		// below is a 240x120 dp image stretched with FIT_XY and no rounding.
		imageOptions=new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setAutoRotate(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.mipmap.ic_launcher)
				.setFailureDrawableId(R.mipmap.ic_launcher)
				.build();
		imageOptions2=new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(240), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(0))
				.setAutoRotate(true)
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setLoadingDrawableId(R.mipmap.ic_launcher)
				.setFailureDrawableId(R.mipmap.ic_launcher)
				.build();
    }
	/**
	 * 设置当前页面title
	 */
	
	public void setTitleWithBack(String title){
		//设置title
		if(findViewById(R.id.tv_common_title) != null){
			((TextView) findViewById(R.id.tv_common_title)).setText(title);
		}
		//设置返回点击事件
		if(findViewById(R.id.iv_common_back) != null){
			ImageView iv_common_back=(ImageView) findViewById(R.id.iv_common_back);
			iv_common_back.setVisibility(View.VISIBLE);
			iv_common_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	public void baseStartActivity(Intent intent){
		// setFlags replaces any flags the caller already set. SINGLE_TOP reuses the target when it
		// is already on top instead of stacking a copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}	
	
	/**
	 * 跳转清空Activity栈
	 */
	
	public void baseStartActivityWithClearStack(Intent intent){
		// CLEAR_TOP closes every activity above an existing instance of the target. Finishing this
		// screen afterwards keeps it from remaining behind.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}	

	/**
	 * 页面数据请求完成调用
	 */
	public void onLoadComplete() {
		changeDialogState(null, false);
	}
	
	/**
	 * 带消息请求
	 */

	public void onLoading(String str) {
		changeDialogState(str, true);
	}


	public  void onLoading() {
		changeDialogState("加载中...", true);
	}

	protected void changeDialogState(String str, boolean isShow) {
		// Built on first use and reused for the screen's lifetime. A null or empty message keeps
		// the previous text.
		if (progressDialog == null) {
			progressDialog = new CustomProgress(this);
		}

		if (str != null && !"".equals(str)) {
			progressDialog.setMessage(str);
		}
		if (isShow && !progressDialog.isShowing()) {
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	public BaseApplication getBaseApplication() {
		// Throws ClassCastException unless the manifest's application class is BaseApplication.
		return (BaseApplication) this.getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again here so that, after returning to this screen, request callbacks stop targeting
		// the screen that was on top before.
		Utils.context=this;
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bcrHomeBack);
	}

	public Context getDefineContext() {
		return this;
	}
	
}
