/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. This device reports
 * the location set in system properties (location.province, location.city, location.district,
 * location.address, location.latitude, location.longitude), with a place in Beijing as the default.
 */
package com.baidu.location;

/** One location fix. */
public class BDLocation {
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public String getAddrStr() {
        return addrStr;
    }
}
