/*
 * One page of the image pager, showing the image at imagepath in a zoomable
 * SubsamplingScaleImageView. The image is fetched through the xUtils image loader, rotated by the
 * degree that Utils.readPictureDegree reads from the file, and replaced by a placeholder drawable
 * on error or cancel. Tapping the image closes the host activity. The path comes from the setter
 * before the fragment is attached and is kept in the saved state for recreation.
 */
package com.lormetor.dawan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormetor.base.BaseFragment;
import com.lormetor.feige.R;
import com.lormetor.utils.LLog;
import com.lormetor.utils.Utils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

import rapid.decoder.BitmapDecoder;

public class ViewPagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which imagepath is saved.
     */
    private static final String BUNDLE_ASSET = "asset";
    private String imagepath;

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView:
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dawan_view_pager_page, container, false);

        // A path given by the setter wins; the saved path is used only when the fragment was
        // recreated without one.
        if(savedInstanceState != null && imagepath == null && savedInstanceState.containsKey(BUNDLE_ASSET)){
            imagepath = savedInstanceState.getString(BUNDLE_ASSET);
        }

        // With no path, the page is returned empty and no load starts.
        if(imagepath != null){
            final SubsamplingScaleImageView imageView=(SubsamplingScaleImageView) rootView.findViewById(R.id.imageView);
            imageView.setOnClickListener(this);

            // Every callback casts mcontext to ViewPagerActivity, so this fragment must be hosted
            // by that activity. onLoadComplete is called for the outcome and again in onFinished.
            x.image().loadFile(imagepath,imageOptions,new Callback.CacheCallback<File>(){

                @Override
                public boolean onCache(File file) {
                    return false;
                }

                @Override
                public void onSuccess(File file) {
                ((ViewPagerActivity)mcontext).onLoadComplete();
                    imageView.setOrientation(Utils.readPictureDegree(file.getPath()));
                    // The file is decoded to a full bitmap by BitmapDecoder before it is handed to
                    // the view.
                    imageView.setImage(ImageSource.bitmap(BitmapDecoder.from(file.getPath()).decode()));
                    LLog.v("-------onSuccess---------------");
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    ((ViewPagerActivity)mcontext).onLoadComplete();
                    // Error and cancel both show the same no-picture drawable.
                    imageView.setImage(ImageSource.resource(R.drawable.camera_no_pictures));
                    LLog.v("-------onError---------------");
                }

                @Override
                public void onCancelled(Callback.CancelledException cancelled) {
                    ((ViewPagerActivity)mcontext).onLoadComplete();
                    imageView.setImage(ImageSource.resource(R.drawable.camera_no_pictures));
                    LLog.v("-------onCancelled---------------");
                }

                @Override
                public void onFinished() {
                    ((ViewPagerActivity)mcontext).onLoadComplete();
                    LLog.v("-------onFinished---------------");
                }
            });
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved whenever it is known, also for a page whose view is gone.
        if(imagepath != null){
            outState.putString(BUNDLE_ASSET, imagepath);
        }
    }
}
