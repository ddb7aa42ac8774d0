// Stand-in for XXPermissions: checks runtime permissions and requests the missing ones through a
// headless fragment, answering an OnPermission with what was granted and what was denied.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Any special permission, such as SYSTEM_ALERT_WINDOW or REQUEST_INSTALL_PACKAGES, goes through
 * checkSelfPermission and the runtime request like an ordinary one, whereas XXPermissions handles
 * those through their own system settings pages.
 */
public final class XXPermissions {

    private final Activity mActivity;
    private String[] mPermissions;

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings, where permissions can be switched on. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        if (isHasPermission(mActivity, mPermissions)) {
            callback.hasPermission(Arrays.asList(mPermissions), true);
        } else if (Build.VERSION.SDK_INT < 23) {
            // Before Android 6 a permission not held cannot be asked for.
            int[] results = new int[mPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(mActivity, mPermissions[i]);
            }
            answer(callback, mPermissions, results, null);
        } else {
            PermissionFragment fragment = new PermissionFragment();
            fragment.mPermissions = mPermissions;
            fragment.mCallback = callback;
            mActivity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
        }
    }

    private static void answer(OnPermission callback, String[] permissions, int[] results, Fragment fragment) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean quick = fragment == null;
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                if (fragment != null && !fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                    quick = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, quick);
        }
    }

    /** Asks the system for the permissions and takes its answer; removes itself afterwards. */
    public static final class PermissionFragment extends Fragment {
        String[] mPermissions;
        OnPermission mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // Recreated with its activity: the request it belonged to is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(mPermissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer(mCallback, permissions, grantResults, this);
        }
    }
}
