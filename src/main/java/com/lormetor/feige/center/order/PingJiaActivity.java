/*
 * Lets the user rate a finished order and post the rating to the server. onCreate reads the order
 * number and shop name from the intent, caps photo picks at two and tracks the courier grade
 * chosen in the radio group. On submit, the text fields, star ratings and courier grade go out as
 * one multipart POST. Each picked photo is first passed through scal, which shrinks files of 200
 * KB or more into a new JPEG made by createImageFile. A successful reply shows a toast and closes
 * the screen.
 */
package com.lormetor.feige.center.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.UpphotobaseActivity;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PingJiaActivity extends UpphotobaseActivity {
	
	@ViewInject(R.id.tv_title)
	public TextView tv_title;
	@ViewInject(R.id.et_qspj)
	public EditText et_qspj;
	@ViewInject(R.id.rb_service)
	public RatingBar rb_service;
	@ViewInject(R.id.rg)
	public RadioGroup rg;

	@ViewInject(R.id.rb_spin)
	public RatingBar rb_spin;

	@ViewInject(R.id.et_pjia)
	public EditText et_pjia;

	private String orderSn;
	private String shopName;
	/**
	 * Courier grade sent as deliveryManServiceStar; it stays "3" until the radio group reports
	 * another choice.
	 */
	private String deliveryManServiceStar = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingjia_activity);
		setTitleWithBack("评价");
		orderSn = getIntent().getStringExtra("orderSn");
		shopName = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(shopName))
			tv_title.setText(shopName);

		// Caps the photo picker inherited from UpphotobaseActivity at two images, set before the
		// photo grid is built.
		setLimitPhotoNum(2);
		super.InitPhotoGridview();

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Maps the three radio buttons to grades: rb_hp gives 3, rb_zp 2 and rb_cp 1; any
				// other id keeps the last value.
				switch (checkedId) {
				case R.id.rb_hp:
					deliveryManServiceStar = "3";

					break;

				case R.id.rb_zp:
					deliveryManServiceStar = "2";

					break;

				case R.id.rb_cp:
					deliveryManServiceStar = "1";

					break;
				}
			}
		});
	}

	@Event(value = { 2131231330 }, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {
		if (!Utils.isStrCanUse(et_pjia.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入评价内容");
			return;
		}

		RequestParams params = new RequestParams(Utils.BaseUrl
				+ "api/member/comment/saveFoodComment");
		params.setMultipart(true);// xUtils 3.8.5 不因文件自动改用multipart
		params.addBodyParameter("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		// Ratings are truncated to whole stars, so a rating of 3.5 is sent as "3".
		params.addBodyParameter("serviceStar", "" + (int) rb_service.getRating());
		params.addBodyParameter("foodStar", "" + (int) rb_spin.getRating());
		params.addBodyParameter("content", et_pjia.getText().toString().trim());
		params.addBodyParameter("orderSn", orderSn);
		params.addBodyParameter("deliveryManContent", et_qspj.getText().toString());
		params.addBodyParameter("deliveryManServiceStar", deliveryManServiceStar);

		// Empty entries in mphotoList are skipped; every other path is sent under the same
		// imagefiles key, after scal may swap it for a smaller copy.
		for (int i = 0; i < mphotoList.size(); i++) {
			if (!mphotoList.get(i).equals(""))
				params.addBodyParameter("imagefiles", scal(mphotoList.get(i)));
		}

		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.toast(mcontext, "成功");
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * 图片压缩
	 * 
	 * @param imagepath
	 *            图片的路径
	 * @return 压缩后的图片
	 */
	public File scal(String imagepath) {
		File file = new File(imagepath);
		// 如果图片大于0.2M，进行压缩
		long length = file.length();
		// Files under 204800 bytes are returned unchanged. For larger ones the sample size comes
		// from the square root of the size ratio, because pixel count falls with the square of the
		// scale. For example, 819200 bytes gives ratio 4, scale 2 and inSampleSize (int)(2.5) = 2,
		// while 460800 bytes gives scale 1.5 and inSampleSize (int)(2.0) = 2.
		if (length >= 200 * 1024) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions and decodes no pixels.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(imagepath, options);
			int height = options.outHeight;
			int width = options.outWidth;
			double scale = Math.sqrt((float) length / (200 * 1024));
			options.outHeight = (int) (height / scale);
			options.outWidth = (int) (width / scale);
			options.inSampleSize = (int) (scale + 0.5);
			options.inJustDecodeBounds = false;
			// The second pass decodes the pixels at the chosen sample size.
			bitmap = BitmapFactory.decodeFile(imagepath, options);
			// A photo the decoder cannot read, or no file for the copy, is sent as it is.
			if (bitmap == null) {
				return file;
			}

			// 压缩好比例大小后再进行质量压缩
			Uri uri = createImageFile();
			if (uri == null) {
				bitmap.recycle();
				return file;
			}
			File file2 = new File(uri.getPath());
			FileOutputStream out;
			try {
				out = new FileOutputStream(file2);
				// Re-encodes as JPEG at quality 50 into the new file; an IOException here is only
				// logged, and file2 is still returned.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (!bitmap.isRecycled()) {
				bitmap.recycle();// 记得释放资源，否则会内存溢出
			} else {
				uri = createImageFile();
				File file3 = new File(uri.getPath());
				copyFileUsingFileChannels(file2, file3);
				return file3;
			}
			return file2;

		} else {
			return file;
		}

	}

	// 通过 FileChannel 复制文件
	public void copyFileUsingFileChannels(File source, File dest) {
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			inputChannel = new FileInputStream(source).getChannel();
			outputChannel = new FileOutputStream(dest).getChannel();
			// Copies the whole source in one transferFrom call, starting at offset 0 of the
			// destination.
			outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputChannel.close();
				outputChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates an empty .jpg in the public Pictures directory, named from a yyyyMMdd_HHmmss prefix
	 * plus "_". createTempFile adds a unique part, so calls within the same second do not collide.
	 * Null when the file cannot be made (the directory is missing or not writable).
	 */
	public Uri createImageFile() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = null;
		try {
			image = File.createTempFile(imageFileName, /* prefix */
			".jpg", /* suffix */
			storageDir /* directory */
			);
		} catch (IOException e) {
			e.printStackTrace();
			// scal treats this null as a signal to keep the original photo.
			return null;
		}

		return Uri.fromFile(image);
	}
}
