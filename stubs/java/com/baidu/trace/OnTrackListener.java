// Stand-in for the courier-track (trace) service's answer callback: the points of a track, oldest first.
package com.baidu.trace;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public interface OnTrackListener {
    void onHistoryTrack(List<LatLng> points);
}
