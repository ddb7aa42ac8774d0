// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre and zoom), tells the
// status-change listener when it is set, and passes map clicks on; overlays are taken and not drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status;
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Moves the map at once: start (old status), change and finish (new status) are reported. */
    public void setMapStatus(MapStatusUpdate update) {
        MapStatus old = status == null ? update.status : status;
        status = update.status;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    void click() {
        if (clickListener != null) {
            clickListener.onMapClick(status == null ? null : status.target);
        }
    }
}
