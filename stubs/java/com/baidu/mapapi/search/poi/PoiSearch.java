// Stand-in for the Baidu search SDK's PoiSearch: searches the place list (/places.json) by keyword
// (in the name or address) within a city or a radius, a page at a time, and answers on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, whose searches query its online service, results here come from the local
 * place list; searchNearby ignores the option's sortType and always gives nearest first, and its
 * pages hold a fixed 10 places.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: a later search answers no one. */
    public void destroy() {
        listener = null;
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PlaceList.Place> found = new ArrayList<PlaceList.Place>();
        for (PlaceList.Place p : PlaceList.all()) {
            boolean inCity = option.city == null || option.city.trim().isEmpty() || PlaceList.sameCity(p.city, option.city);
            if (inCity && matches(p, option.keyword)) {
                found.add(p);
            }
        }
        answer(found, option.pageNum, option.pageCapacity);
    }

    public void searchNearby(PoiNearbySearchOption option) {
        List<PlaceList.Place> found = new ArrayList<PlaceList.Place>();
        for (PlaceList.Place p : PlaceList.byDistance(PlaceList.all(), option.location)) {
            double d = PlaceList.distance(option.location.latitude, option.location.longitude, p.lat, p.lng);
            if (d <= option.radius && matches(p, option.keyword)) {
                found.add(p);
            }
        }
        answer(found, option.pageNum, 10);
    }

    private static boolean matches(PlaceList.Place p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim();
        return p.name.contains(k) || p.address.contains(k);
    }

    private void answer(List<PlaceList.Place> found, int pageNum, int pageCapacity) {
        final PoiResult result = new PoiResult();
        int from = pageNum * pageCapacity;
        if (pageNum < 0 || from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<PoiInfo>();
            for (PlaceList.Place p : found.subList(from, Math.min(found.size(), from + pageCapacity))) {
                result.allPoi.add(p.toPoiInfo());
            }
        }
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) {
            PlaceList.post(new Runnable() {
                @Override
                public void run() {
                    l.onGetPoiResult(result);
                }
            });
        }
    }
}
