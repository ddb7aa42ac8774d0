// Part of the Baidu SDK stand-ins (no SDK class): the place list /places.json on the class path, which
// the place search, geocoder and location stand-ins answer from, and the main-thread hand-over of answers.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {

    public static class Place {
        public String name;
        public String address;
        public String city;
        public String province;
        public String district;
        public String street;
        public double lat;
        public double lng;

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = new LatLng(lat, lng);
            return info;
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            try {
                Reader in = new InputStreamReader(PlaceList.class.getResourceAsStream("/places.json"), "UTF-8");
                places = Arrays.asList(new Gson().fromJson(in, Place[].class));
                in.close();
            } catch (Exception e) {
                places = new ArrayList<Place>();
            }
        }
        return places;
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The given places, nearest to the point first. */
    public static List<Place> byDistance(List<Place> list, final LatLng point) {
        List<Place> sorted = new ArrayList<Place>(list);
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(point.latitude, point.longitude, a.lat, a.lng),
                        distance(point.latitude, point.longitude, b.lat, b.lng));
            }
        });
        return sorted;
    }

    /** The nearest place, or null when the list is empty. */
    public static Place nearest(double lat, double lng) {
        List<Place> sorted = byDistance(all(), new LatLng(lat, lng));
        return sorted.isEmpty() ? null : sorted.get(0);
    }

    /** City names match with or without the trailing 市 ("杭州" is "杭州市"). */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && a.trim().replaceAll("市$", "").equals(b.trim().replaceAll("市$", ""));
    }

    /** Hands an answer to the main thread, as the SDK answers asynchronously. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
