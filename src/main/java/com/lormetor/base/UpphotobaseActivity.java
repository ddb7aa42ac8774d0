/*
 * Shows a grid of photos chosen for upload and lets the user add or delete them. mphotoList holds
 * local file paths or http URLs, and while the limit is not reached it ends with an empty string
 * that serves as the add cell. Tapping that cell opens a dialog that starts ImageChooserManager
 * for the camera or the gallery. onActivityResult hands the result back to the manager, which
 * calls onImageChosen, and that inserts the path before the add cell. A subclass must call
 * InitPhotoGridview after setting a layout that contains gv_up_photo.
 */
package com.lormetor.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormetor.feige.R;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class UpphotobaseActivity extends BaseActivity implements ImageChooserListener {
    private static final String TAG = "UpphotobaseActivity";
    // 相机
    private ImageChooserManager imageChooserManager;
    /**
     * Request type of the chooser started last; it is saved and used to rebuild the manager after
     * the activity is recreated.
     */
    private int chooserType;
    /**
     * Set true once an image arrives; on restore, the presence of its key decides whether the
     * photo list is read back.
     */
    private boolean isActivityResultOver = false;
    /**
     * Path returned by choose(), saved across recreation and passed to reinitialize when the
     * manager is rebuilt.
     */
    private String filePath;
    //限制拍照数量
    private int limitPhotoNum = 1;

    public int getLimitPhotoNum() {
        return limitPhotoNum;
    }

    public void setLimitPhotoNum(int limitPhotoNum) {
        this.limitPhotoNum = limitPhotoNum;
    }


    //现场照片上传
    private MyGridView photoGridview;
    /**
     * While fewer than limitPhotoNum photos are held, the last element is the "" add cell. The
     * adapter holds this same list, and a restore replaces the reference, so the adapter is
     * rebuilt after a restore.
     */
    public ArrayList<String> mphotoList = new ArrayList<>();
    /**
     * Null until the grid is set up; onRestoreInstanceState uses this to tell whether there is a
     * grid to rebind.
     */
    public UpPhotoAdapter photoadapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens; it is set before super.onCreate
        // builds the window content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    //初始化图片上传列表
    public void InitPhotoGridview() {
        // Resets the list to just the add cell, [""], so the grid shows a single empty slot.
        mphotoList.clear();
        mphotoList.add("");
        reinitializeAdapter();
    }

    //图片上传适配器
    public class UpPhotoAdapter extends BaseAdapter {
        private Context context;
        private List<String> mList;

        /**
         * Keeps the caller's list by reference, so edits to mphotoList appear after
         * notifyDataSetChanged.
         */
        public UpPhotoAdapter(Context context, List<String> mList) {
            this.context = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void loadImage(ImageView ivBasicImage, final String path) {
            // Loads a local file scaled to fit inside the ImageView; both callbacks only log.
            Picasso.with(this.context).load(Uri.fromFile(new File(path))).fit().centerInside()
                    .into(ivBasicImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.i("loadImage",
                                    "Picasso Success Loading Thumbnail - " + path);
                        }

                        @Override
                        public void onError() {
                            Log.i("loadImage",
                                    "Picasso Error Loading Thumbnail Small - " + path);
                        }
                    });

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(this.context, R.layout.item_uploadphoto, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            // "" is the add cell, so its close icon is hidden and the photo view keeps the
            // layout's image. Entries containing "http" go through the xUtils loader with the
            // inherited imageOptions, and any other entry is treated as a local file path.
            if (mList.get(position).equals("")) {
                iv_close.setVisibility(View.GONE);
            } else {
                if (mList.get(position).contains("http")) {
                    x.image().bind(iv_photo, mList.get(position), imageOptions);
                }else {
                    loadImage(iv_photo,mList.get(position));
                }
            }
            // The click handler uses the position captured when this cell was built.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除图片
                    DeleteClick(position);
                }
            });
            return view;
        }
    }

    //初始化adapter
    private void reinitializeAdapter() {
        // A new adapter is bound each time because mphotoList may be a different list object than
        // the one the previous adapter held.
        photoGridview = (MyGridView) findViewById(R.id.gv_up_photo);
        photoadapter = new UpPhotoAdapter(this, mphotoList);
        photoGridview.setAdapter(photoadapter);
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("ssssssssssssssss", "----------" + position);
                // Only the last cell opens the chooser, and only while it is the add cell. For
                // example, with ["a.jpg",""], position 1 opens the dialog and position 0 does
                // nothing; a full list has no add cell, so no tap opens it.
                if ((position + 1) == mphotoList.size() && mphotoList.get(position).equals("")) {
                    Log.i("ddddddd", "----------");
                    selectImage();
                }
            }
        });
    }

    //图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The chooser types set in chooseImage and takePicture. Other results are ignored here.
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                // The manager is null when the activity was recreated while the chooser was open;
                // it is rebuilt from the restored chooserType and filePath before the result is
                // submitted.
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    private void selectImage() {
        // The tapped choice is matched by its label text, so these labels and the strings compared
        // below must stay identical.
        final CharSequence[] items = {"拍照", "从相册里选择", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("添加照片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("拍照")) {
                    takePicture();
                } else if (items[item].equals("从相册里选择")) {
                    chooseImage();
                } else if (items[item].equals("取消")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // 拍照请求类型
    private void takePicture() {
        // chooserType is set first so that a manager rebuilt after recreation uses the same
        // request type. If choose() throws, the exception is only printed and filePath keeps its
        // previous value.
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(this, chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 相册选择请求类型
    private void chooseImage() {
        // Same steps as takePicture, using the gallery request type.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        imageChooserManager = new ImageChooserManager(this,
                chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 生命周期把值保存
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("activity_result_over", isActivityResultOver);
        outState.putInt("limitPhotoNum", limitPhotoNum);
        outState.putStringArrayList("mphotoList", mphotoList);
        outState.putString("media_path", filePath);
        outState.putInt("chooser_type", chooserType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Log.i("dsss", "onRestoreInstanceState------------");
            // Each value is read only if its key exists, so a missing key leaves the field's
            // current value; limitPhotoNum falls back to 1.
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState
                        .getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("limitPhotoNum")) {
                limitPhotoNum = savedInstanceState
                        .getInt("limitPhotoNum", 1);
            }
            if (savedInstanceState.containsKey("media_path")) {
                filePath = savedInstanceState.getString("media_path");
            }
            // The photo list is restored only under this key, which onSaveInstanceState always
            // writes. The restored list replaces mphotoList, so a grid the subclass has already
            // set up gets an adapter over the restored list.
            if (savedInstanceState.containsKey("activity_result_over")) {
                isActivityResultOver = savedInstanceState
                        .getBoolean("activity_result_over");
                mphotoList = savedInstanceState
                        .getStringArrayList("mphotoList");
                Log.i("dsss", "mphotoList------------" + mphotoList.get(0));
                if (photoadapter != null) {
                    reinitializeAdapter();
                }
            }
        }
        // The base class restores its state after these fields are set.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onError(String s) {
        // Chooser errors are only logged, and the list stays unchanged.
        Log.i("dsss", "onError------------" + s);
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The list and the adapter are changed inside a Runnable posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("dsss", "onImageChosen-------run-----");
                isActivityResultOver = true;
                if (image != null) {
                    Log.i("dsss",
                            "onImageChosen------------"
                                    + image.getFileThumbnail());
                    // The new path goes before the last element, the add cell. With limit 2,
                    // ["a",""] becomes ["a","b",""]; size-1 is then 2, equal to the limit, so the
                    // add cell is removed and ["a","b"] remains. With limit 1, [""] becomes
                    // ["a",""] and then ["a"].
                    mphotoList.add(mphotoList.size() - 1, image.getFilePathOriginal());
                    Log.i("dsss", "onImageChosen------------" + image.getFilePathOriginal()
                            + "-------" + limitPhotoNum);
                    if ((mphotoList.size() - 1) == limitPhotoNum) {
                        mphotoList.remove(mphotoList.size() - 1);
                    }
                    for (int i = 0; i < mphotoList.size(); i++) {
                        Log.i("dsss", "mphotoList------------" + i + "---" + mphotoList.get(i));
                    }
                    // The adapter is rebound to the current list before it is notified.
                    reinitializeAdapter();
                    photoadapter.notifyDataSetChanged();
                } else {
                    Log.i("dsss", "Chosen Image: Is null");
                }
            }
        });

    }

    //图片删除
    public void DeleteClick(int position) {
        Log.i("sssssssDeleteClicksssssssss", "----------" + position);
        // A full list has no add cell, so one is appended before the removal. With limit 2,
        // deleting position 0 of ["a","b"] gives ["a","b",""] and then ["b",""]. Because the
        // append is at the end, position still points at the same item; a list that is not full,
        // such as ["a",""], only loses the item.
        if (mphotoList.size() == limitPhotoNum) {
            if (!"".equals(mphotoList.get(mphotoList.size() - 1))) {
                mphotoList.add(mphotoList.size(), "");
            }
        }
        mphotoList.remove(position);
        photoadapter.notifyDataSetChanged();
    }
}
