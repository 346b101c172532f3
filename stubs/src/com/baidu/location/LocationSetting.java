/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. This device reports
 * the location set in system properties (location.province, location.city, location.district,
 * location.address, location.latitude, location.longitude), with a place in Beijing as the default.
 */
package com.baidu.location;

/** Where this device is: read from the system properties at each call. */
public final class LocationSetting {
    private LocationSetting() {
    }

    public static String province() {
        return System.getProperty("location.province", "北京市");
    }

    public static String city() {
        return System.getProperty("location.city", "北京市");
    }

    public static String district() {
        return System.getProperty("location.district", "东城区");
    }

    public static String address() {
        return System.getProperty("location.address", city() + district());
    }

    public static double latitude() {
        return Double.parseDouble(System.getProperty("location.latitude", "39.915"));
    }

    public static double longitude() {
        return Double.parseDouble(System.getProperty("location.longitude", "116.404"));
    }
}
