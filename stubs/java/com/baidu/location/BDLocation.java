// Stand-in for the Baidu location SDK's BDLocation: a device position (android.location.Location)
// with the province, city, district, street and address of the nearest place of /places.json.
package com.baidu.location;

import android.location.Location;

import com.baidu.mapapi.search.core.PlaceList;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final String time;
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final int satelliteNumber;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private String street;

    BDLocation(Location location, int locType) {
        this.locType = locType;
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
        // Unlike the SDK, which converts the fix to the coordinate type set in the option (such as
        // bd09ll or gcj02), latitude and longitude stay as Android's provider reports them.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        speed = location.getSpeed();
        satelliteNumber = location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
        PlaceList.Place place = PlaceList.nearest(latitude, longitude);
        if (place != null) {
            addrStr = place.city + place.address;
            province = place.province;
            city = place.city;
            district = place.district;
            street = place.street;
        }
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
