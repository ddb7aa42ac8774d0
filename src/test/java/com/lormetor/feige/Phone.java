package com.lormetor.feige;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.lormetor.utils.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

/**
 * The phone's part, and no more: starts the backend stand-in in-process and points the app at it, grants
 * what the app asks for, gives the location service a position as GPS would, launches the manifest's
 * launcher activity and then every screen the app starts, letting time pass on the main looper.
 */
public class Phone {
    public final Backend server;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;

    public Phone() throws Exception {
        // a kept-alive connection the backend has since closed is reset, and a POST is not retried
        System.setProperty("http.keepAlive", "false");
        server = Backend.start(0, System.getProperty("backend.seed", "stubs/backend/seed"));
        Utils.BaseUrl = server.baseUrl();
        Utils.BaseImgUrl = server.baseUrl();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        String[] at = System.getProperty("phone.location", "39.9150,116.4040").split(",");
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(Double.parseDouble(at[0]));
        gps.setLongitude(Double.parseDouble(at[1]));
        gps.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
    }

    /** A user who has seen the guide and logged in before: the app keeps that in its one store. */
    public Phone saved(String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            app.getSharedPreferences("feige", Context.MODE_PRIVATE).edit().putString(keyValues[i], keyValues[i + 1]).commit();
        }
        return this;
    }

    /** Taps the launcher icon and lets the splash time pass. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Opens a screen as the app would with this intent, then lets it settle. */
    public Activity open(Intent intent) {
        show(intent, -1);
        return idle();
    }

    /**
     * Lets 3 s pass on the main looper (the splash, delayed posts), then goes on until no request of the app
     * is under way, its answers have run and no screen moves; each screen the app starts is shown.
     */
    public Activity idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int round = 0; round < 500 && (round < 30 || quiet < 5); round++) {
            looper.idleFor(Duration.ofMillis(round < 30 ? 100 : 10));
            boolean moved = follow();
            boolean busy = moved || !looper.isIdle() || http().getActiveCount() > 0 || !http().getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(round < 30 ? 2 : 10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return top();
    }

    /** xUtils' pool of HTTP requests. */
    private static ThreadPoolExecutor http() {
        try {
            Field f = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
            f.setAccessible(true);
            return ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean follow() {
        boolean moved = false;
        while (true) {
            Intent intent;
            int requestCode = -1;
            if (stack.isEmpty()) {
                intent = shadowOf(app).getNextStartedActivity();
            } else {
                ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
                intent = next == null ? null : next.intent;
                requestCode = next == null ? -1 : next.requestCode;
            }
            if (intent == null) {
                break;
            }
            show(intent, requestCode);
            moved = true;
        }
        ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            // the phone answers a permission request with what it holds (all that the app asks for is granted)
            answered = asked;
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = app.checkSelfPermission(asked.requestedPermissions[i]);
            }
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                close(i, true);
                moved = true;
            }
        }
        return moved;
    }

    private void show(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            return; // another app's screen (dialer, gallery, settings): the phone shows it, not this app
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == cls) {
                        while (stack.size() > i) {
                            close(stack.size() - 1, false);
                        }
                        break;
                    }
                }
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(int i, boolean resumeBelow) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int requestCode = requestCodes.remove(i);
        Activity gone = c.get();
        boolean wasTop = i == stack.size();
        if (!gone.isDestroyed()) {
            c.pause().stop().destroy();
        }
        if (resumeBelow && wasTop && !stack.isEmpty() && !top().isFinishing()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(below.get()).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
            below.restart().resume();
        }
    }

    /** The screen that shows. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The shown screen's name and visible text, with the dialogs that show and the latest toast if any. */
    public String screen() {
        Activity a = top();
        StringBuilder sb = new StringBuilder(a == null ? "(no screen)" : a.getClass().getSimpleName());
        if (a != null) {
            texts(a.getWindow().getDecorView(), sb);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append("\n[dialog]");
                texts(d.getWindow().getDecorView(), sb);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("\n[toast] ").append(ShadowToast.getTextOfLatestToast());
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Taps a view of the shown screen. */
    public Activity tap(int id) {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + screen());
        }
        return click(v);
    }

    /** Taps a view, of the screen, a dialog or a popup. */
    public Activity click(View v) {
        try {
            // xUtils drops a click within 300 ms of the one before, by the wall clock; a person is slower.
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        v.performClick();
        return idle();
    }

    public void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    /** Every screen closes, as when the app is swiped away; what the app stored stays. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            close(stack.size() - 1, false);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the closing screens started goes with them
        }
    }

    /** The phone loses (false) or regains (true) its connection: each request of the app then fails as with no network. */
    public void network(boolean on) {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Utils.BaseUrl = on ? server.baseUrl() : "http://127.0.0.1:" + closed.getLocalPort() + "/APP/";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void off() {
        closeAll();
        server.stop();
    }
}
