/*
 * Shows on a Baidu map the route history of one tracked entity between two times passed as intent
 * extras. onCreate converts the times to seconds, shows the loading state and asks the track
 * client for the points. The callback ends loading, then either reveals the no-track text or draws
 * a line through the points, marks the last one and centres the map on it at zoom 17. The map view
 * is passed the activity's resume, pause and destroy steps.
 */
package com.lormetor.baidu.trackshow;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.TraceClient;
import com.lormetor.base.BaseActivity;
import com.lormetor.feige.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 配送轨迹: the courier's route for an order, from the track service, between the deliver time
 * ("startTime") and the confirm time ("endTime", empty while the order is under way: up to now).
 */
public class TrackActivity extends BaseActivity {

    @ViewInject(R.id.bmapView)
    private MapView bmapView;
    @ViewInject(R.id.tv_notrack)
    private TextView tv_notrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_activity);
        setTitleWithBack("配送轨迹");

        String entityName = getIntent().getStringExtra("entityName");
        // A missing or unreadable start time becomes 0, so the query reaches back to the epoch.
        long startTime = toSeconds(getIntent().getStringExtra("startTime"), 0);
        // The fallback is now in whole seconds, the same unit that toSeconds returns.
        long endTime = toSeconds(getIntent().getStringExtra("endTime"), System.currentTimeMillis() / 1000);

        onLoading();
        new TraceClient(getApplicationContext()).queryHistoryTrack(entityName, startTime, endTime, new OnTrackListener() {
            @Override
            public void onHistoryTrack(List<LatLng> points) {
                // Loading is ended before the empty check, so the indicator goes away on both
                // paths.
                onLoadComplete();
                if (points == null || points.isEmpty()) {
                    tv_notrack.setVisibility(View.VISIBLE);
                    return;
                }
                LatLng last = points.get(points.size() - 1);
                // A single point gets only the marker, with no line drawn.
                if (points.size() > 1) {
                    bmapView.getMap().addOverlay(new PolylineOptions().points(points));
                }
                bmapView.getMap().addOverlay(new MarkerOptions().position(last)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
                // The view is centred on the newest point, the list's last, at zoom level 17.
                bmapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(last, 17f));
            }
        });
    }

    /** "yyyy-MM-dd HH:mm:ss" to seconds since 1970; an empty or unreadable time gives the fallback. */
    private static long toSeconds(String time, long fallback) {
        try {
            // The pattern has no zone, so the text is read in the device's default time zone:
            // "1970-01-01 08:00:00" in UTC+8 gives 0. A null time throws inside parse and also
            // ends in the catch.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is passed on to the map view after the activity's own.
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bmapView.onDestroy();
    }
}
