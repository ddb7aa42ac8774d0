// Stand-in for the courier-track (trace) service, which cannot be reached here: every query answers,
// on the main thread, with no points.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class TraceClient {

    public TraceClient(Context context) {
    }

    /** The track of one entity (e.g. "d_" + courier uid) between two times, in seconds since 1970. */
    public void queryHistoryTrack(String entityName, long startTime, long endTime, final OnTrackListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrack(new ArrayList<LatLng>());
            }
        });
    }
}
