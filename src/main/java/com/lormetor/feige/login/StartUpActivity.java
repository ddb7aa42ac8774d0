/*
 * Runs the splash screen. On Android 6.0 and later it first ensures READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE are granted. It then stores the telephony device id, fades the splash
 * layout in over 2 s and routes onward after a 2 s delay. If isInstall is not "1" it opens
 * InstallGalleryActivity. If a non-empty username and a non-null password are stored it opens
 * MainActivity without any network request; otherwise it opens LoginActivity. toSettings marks a
 * trip to the system permission screen, so onRestart re-runs the whole check.
 */
package com.lormetor.feige.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.MainActivity;
import com.lormetor.feige.R;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharedDataUtil;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class StartUpActivity extends BaseActivity {
	private LinearLayout layout;
	private static final int PHONESTATE = 100;
	private static final int WRITE_EXTERNAL_STORAGE = 200;
	private String device_id;
	private String isInstall;//是否安装过系统
	private boolean toSettings;//去了权限设置页

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_up);
		checkphonestate();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the system settings screen restarts this activity rather than recreating
		// it, so onCreate does not run again and the check is repeated here instead.
		if (toSettings) {// 从权限设置返回，重新检查权限
			toSettings = false;
			checkphonestate();
		}
	}

	private void init() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs READ_PHONE_STATE, which is why init runs only after that permission is
		// confirmed or on pre-6.0 devices.
		device_id = telephonyManager.getDeviceId();
		SharedDataUtil.setSharedStringData(this, "device_id", device_id);
		isInstall = SharedDataUtil.getSharedStringData(this, "isInstall");
			layout = (LinearLayout) this.findViewById(R.id.ll_splash);
			// The fade from 0.3 to 1.0 alpha lasts 2000 ms, the same length as the routing delay
			// in noUpdate.
			AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
			aa.setDuration(2000);
			layout.startAnimation(aa);
			noUpdate();
		
	}

	public void checkphonestate() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
			getPermission(this, true, true);
		} else {
			init();
		}
	}


	/**
	 * 无需检查更新，延迟进入软件
	 */
	public void noUpdate() {
		// The Handler is created on the main thread, so the delayed routing runs on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				// A missing isInstall value (null) also fails the "1" check and routes to the
				// gallery.
				if (!"1".equals(isInstall)) {
					intent.setClass(StartUpActivity.this, InstallGalleryActivity.class);
					startActivity(intent);
					finish();
				} else if (!"".equals(SharedDataUtil.getSharedStringData(StartUpActivity.this,"username"))
						&& SharedDataUtil.getSharedStringData(StartUpActivity.this, "password") != null) {
					login(SharedDataUtil.getSharedStringData(StartUpActivity.this,"username")
											,SharedDataUtil.getSharedStringData(StartUpActivity.this,"password"));
				}else {
					intent.setClass(StartUpActivity.this,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);
	}

	/**
	 * Both arguments are ignored. The method starts MainActivity with CLEAR_TOP and finishes the
	 * splash.
	 */
	private void login(String account, final String pwd) {
		Intent intent=new Intent();
		intent.setClass(StartUpActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		
	}
	private void getPermission(final Context activity, boolean isRecursion, final boolean isHandOpen) {
		// Every call in this class passes true, so this early return is not reached from here.
		if (!isRecursion) {// 如果不放递归
			return;
		}
		// 1.检查权限
		if (XXPermissions.isHasPermission(activity, "android.permission.READ_PHONE_STATE","android.permission.WRITE_EXTERNAL_STORAGE")) {
			//   去执行正常逻辑
			init();
		} else {// 2.请求权限
			XXPermissions.with((Activity)activity).permission("android.permission.READ_PHONE_STATE","android.permission.WRITE_EXTERNAL_STORAGE").request(new OnPermission() {
				
				
				@Override
				public void noPermission(List<String> denied, boolean quick) {
					// When the denial is permanent and isHandOpen is set, a dialog offers two
					// choices. "Settings" sets toSettings before leaving so that onRestart checks
					// again; the other button finishes the splash.
					if(quick&&isHandOpen){
						//被永久拒绝
						AlertDialog.Builder builder = new AlertDialog.Builder(StartUpActivity.this);
						builder.setTitle("开启权限引导");
						builder.setMessage("被您永久禁用的权限为应用必要权限，是否需要引导您去手动开启权限呢？");
						builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								toSettings = true;
								XXPermissions.gotoPermissionSettings(StartUpActivity.this);
								
							}
						});
						builder.setNegativeButton("下一次", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						builder.show();
					}else if (!quick) {// 未永久拒绝，再次申请
						getPermission(activity, true, isHandOpen);
					}
				}
				
				@Override
				public void hasPermission(List<String> granted, boolean all) {
					// Only a full grant continues to init. A partial grant shows a toast and the
					// splash stays without any routing.
					if (all) {
						init();
					}else {
						WinToast.toast(StartUpActivity.this, "请先授予相关权限");
						
					}
				}
			});
				
		}
	}

}
