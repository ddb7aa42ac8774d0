/*
 * Inflates and injects the fragment's layout through xUtils, records the host activity on attach
 * and builds a thumbnail image preset. Runtime-permission answers go to two overridable hooks
 * keyed by request code. The injected flag makes onViewCreated inject views only when a subclass
 * supplied its own onCreateView without calling this one.
 */
package com.lormetor.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormetor.feige.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseFragment extends Fragment {

	public Activity mcontext;
	public Activity myActivity;


	public ImageOptions imageOptions;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Marks that injection happened here, so onViewCreated does not inject a second time.
		injected=true;
		return x.view().inject(this, inflater, container);
	}	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!injected) {
			x.view().inject(this, this.getView());
		}

		imageOptions=new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5))
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.mipmap.ic_launcher)
				.setFailureDrawableId(R.mipmap.ic_launcher)
				.build();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myActivity = activity;
		mcontext = activity;


	}

	private boolean injected = false;

	/**
	 * 请求权限
	 *
	 * @param requestCode 请求码
	 * @param permissions 权限列表
	 * @return 是否已有权限
	 */
	public boolean requestPermit(int requestCode, String... permissions) {
		// On API 23 and above, a request is always issued and false returned, whether or not the
		// permission is already held; the answer arrives through onRequestPermissionsResult. Older
		// versions grant at install, so true is returned at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(permissions, requestCode);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 申请结果（第一项权限结果）
		boolean grant = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (grant) {
			permissionGranted(requestCode);
		} else {
			permissionRefuse(requestCode);
		}
	}

	/**
	 * 权限申请成功
	 * @param requestCode 请求码
	 */
	public void permissionGranted(int requestCode) {

	}

	/**
	 * 权限申请失败
	 * @param requestCode 请求码
	 */
	public void permissionRefuse(int requestCode) {

	}
}
