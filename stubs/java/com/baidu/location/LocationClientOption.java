// Stand-in for the Baidu location SDK's LocationClientOption: openGps decides whether the GPS provider
// is asked; the coordinate and address types are taken as given (coordinates are the device's, and
// the address always comes).
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
