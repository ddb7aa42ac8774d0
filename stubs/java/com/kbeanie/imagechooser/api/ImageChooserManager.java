// Stand-in for kbeanie imagechooser's ImageChooserManager: hands a gallery pick or a camera shot
// to the system's apps and gives the chosen picture's file path to an ImageChooserListener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private final Activity mActivity;
    private final int mType;
    private ImageChooserListener mListener;
    private String mFilePath; // where the camera writes

    /** type is a ChooserType; thumbnails are not made, so the flag changes nothing. */
    public ImageChooserManager(Activity activity, int type, boolean createThumbnails) {
        mActivity = activity;
        mType = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        mListener = listener;
    }

    /** Gives back the camera's file path after the activity was recreated. */
    public void reinitialize(String path) {
        mFilePath = path;
    }

    /** Starts the gallery or the camera; returns the camera's file path, or null for the gallery. */
    public String choose() {
        if (mType == ChooserType.REQUEST_PICK_PICTURE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, mType);
            return null;
        }
        if (mType != ChooserType.REQUEST_CAPTURE_PICTURE) {
            throw new IllegalArgumentException("Unknown chooser type " + mType);
        }
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IllegalStateException("External storage is not available");
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        mFilePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        mActivity.startActivityForResult(intent, mType);
        return mFilePath;
    }

    /** Takes the result of choose()'s activity; the listener is told on a worker thread. */
    public void submit(final int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = requestCode == ChooserType.REQUEST_PICK_PICTURE ? copyPicked(data) : mFilePath;
                    if (path == null || !new File(path).isFile()) {
                        mListener.onError("No image was chosen");
                    } else {
                        mListener.onImageChosen(new ChosenImage(path));
                    }
                } catch (Exception e) {
                    mListener.onError(e.toString());
                }
            }
        }).start();
    }

    /** A gallery pick comes as a content:// Uri: its bytes are copied into the cache dir. */
    private String copyPicked(Intent data) throws Exception {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(mActivity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
