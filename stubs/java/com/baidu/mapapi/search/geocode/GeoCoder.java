// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding over the place list (/places.json):
// the nearest place decides the city, and the answer lists up to 10 places of that city, nearest first,
// on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: a later search answers no one. */
    public void destroy() {
        listener = null;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        PlaceList.Place nearest = PlaceList.nearest(option.location.latitude, option.location.longitude);
        if (nearest == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.poiList = new ArrayList<PoiInfo>();
            for (PlaceList.Place p : PlaceList.byDistance(PlaceList.all(), option.location)) {
                if (PlaceList.sameCity(p.city, nearest.city) && result.poiList.size() < 10) {
                    result.poiList.add(p.toPoiInfo());
                }
            }
        }
        final OnGetGeoCoderResultListener l = listener;
        if (l != null) {
            PlaceList.post(new Runnable() {
                @Override
                public void run() {
                    l.onGetReverseGeoCodeResult(result);
                }
            });
        }
    }
}
