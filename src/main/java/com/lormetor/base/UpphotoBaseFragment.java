/*
 * Lets a fragment pick one photo through a chooser dialog, keep track of it across recreation, and
 * hand a size-reduced file to the subclass. choose() builds an ImageChooserManager and records the
 * request type and the path it returns. onActivityResult feeds the result back, rebuilding the
 * manager from those saved values when it is gone. onImageChosen then stores the file path on the
 * UI thread and calls loadPhoto(), which subclasses override; there they may call scal() for the
 * file to send. The three state fields are saved and restored under fixed bundle keys.
 */
package com.lormetor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base fragment for one photo (头像): selectImage() opens the camera or the gallery, the chosen
 * file's path is kept in mphotofilePath and loadPhoto() is called so the subclass can upload
 * scal(). Same chooser flow as UpphotobaseActivity.
 */
public class UpphotoBaseFragment extends BaseFragment implements ImageChooserListener {
    private ImageChooserManager imageChooserManager;
    /**
     * The request type of the last choose(), kept so the manager can be rebuilt after recreation.
     */
    private int chooserType;
    /**
     * The path the chooser returned when started, handed back to reinitialize() when the manager
     * has to be rebuilt.
     */
    private String filePath;
    //选中的图片本地地址
    private String mphotofilePath;

    public String getMphotofilePath() {
        // Null until a photo has been chosen or restored from saved state.
        return mphotofilePath;
    }

    /** Called on the UI thread once a photo has been chosen. */
    public void loadPhoto() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after recreation; a fresh fragment starts with type 0 and null paths.
        if (savedInstanceState != null) {
            chooserType = savedInstanceState.getInt("chooser_type");
            filePath = savedInstanceState.getString("media_path");
            mphotofilePath = savedInstanceState.getString("photo_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the super call; the keys must match those read in onCreate.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        outState.putString("photo_path", mphotofilePath);
        super.onSaveInstanceState(outState);
    }

    //图片回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, so the stored photo path stays as
        // it was.
        if (resultCode == Activity.RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
            // Rebuilt from the saved type and path if the screen was recreated meanwhile.
            if (imageChooserManager == null) {
                imageChooserManager = new ImageChooserManager(mcontext, chooserType, true);
                imageChooserManager.setImageChooserListener(this);
                imageChooserManager.reinitialize(filePath);
            }
            imageChooserManager.submit(requestCode, data);
        }
    }

    public void selectImage() {
        final CharSequence[] items = {"拍照", "从相册里选择", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("添加照片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Index 0 is the camera and 1 the gallery; any other item (取消) only closes the
                // dialog.
                if (item == 0) {
                    choose(ChooserType.REQUEST_CAPTURE_PICTURE);
                } else if (item == 1) {
                    choose(ChooserType.REQUEST_PICK_PICTURE);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // 拍照或相册选择
    private void choose(int type) {
        chooserType = type;
        // A new manager is built for each request, so its type and listener match this choice.
        imageChooserManager = new ImageChooserManager(mcontext, chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // On failure the previous filePath remains and the error is only printed.
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // Switched to the UI thread so loadPhoto() can touch views; a null image is dropped
        // without a call.
        mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    mphotofilePath = image.getFilePathOriginal();
                    loadPhoto();
                }
            }
        });
    }

    @Override
    public void onError(String s) {
        // Errors are only logged: loadPhoto() is not called and mphotofilePath keeps its old
        // value.
        Log.i("UpphotoBaseFragment", "onError------------" + s);
    }

    /**
     * 图片压缩: the chosen photo, or, when it is 200 KiB or more, a smaller JPEG copy of it in the
     * cache dir. The side is divided by about the square root of size / 200 KiB.
     */
    public File scal() {
        // Requires a chosen photo, because with mphotofilePath null the File constructor throws.
        File file = new File(mphotofilePath);
        long length = file.length();
        // A missing file has length 0 and is returned unchanged.
        if (length < 200 * 1024) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For 800 KiB, sqrt(4) + 0.5 = 2.5, truncated to 2, so each side is halved. For 250 KiB,
        // sqrt(1.25) + 0.5 ≈ 1.62 gives 1: no down-sampling, only recompression.
        options.inSampleSize = (int) (Math.sqrt((double) length / (200 * 1024)) + 0.5);
        Bitmap bitmap = BitmapFactory.decodeFile(mphotofilePath, options);
        // An undecodable file is returned as is.
        if (bitmap == null) {
            return file;
        }
        try {
            // Each call creates a new temp file named head_….jpg in the cache dir.
            File out = File.createTempFile("head_", ".jpg", mcontext.getCacheDir());
            FileOutputStream fos = new FileOutputStream(out);
            // JPEG at quality 50, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            // Frees the bitmap on every exit after decoding, including both returns in the try.
            bitmap.recycle();
        }
    }
}
