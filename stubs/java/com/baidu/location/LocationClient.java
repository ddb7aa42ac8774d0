// Stand-in for the Baidu location SDK's LocationClient: start() takes the position Android's
// LocationManager last knew (GPS, then network) or, when it knows none, waits for the first fix from
// those providers, and hands it as a BDLocation to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private LocationListener waiting;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        for (String provider : providers) {
            try {
                Location known = lm.getLastKnownLocation(provider);
                if (known != null) {
                    deliver(known);
                    return;
                }
            } catch (RuntimeException e) {
                // no such provider, or no location permission
            }
        }
        // Unlike the SDK, which calls the listeners with a failure loc type when it cannot locate,
        // this stub calls them only once a provider gives a fix, so with no fix the listeners are
        // never called.
        stopWaiting(lm);
        waiting = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopWaiting(lm);
                deliver(location);
            }
        };
        for (String provider : providers) {
            try {
                lm.requestLocationUpdates(provider, 0L, 0f, waiting, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // no such provider, or no location permission
            }
        }
    }

    public void stop() {
        started = false;
        stopWaiting((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    private void stopWaiting(LocationManager lm) {
        if (waiting != null) {
            lm.removeUpdates(waiting);
            waiting = null;
        }
    }

    private void deliver(Location location) {
        final BDLocation bd = new BDLocation(location, LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                        l.onReceiveLocation(bd);
                    }
                }
            }
        });
    }
}
