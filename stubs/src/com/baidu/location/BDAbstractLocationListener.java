/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. This device reports
 * the location set in system properties (location.province, location.city, location.district,
 * location.address, location.latitude, location.longitude), with a place in Beijing as the default.
 */
package com.baidu.location;

/** Hears each location the client reports. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
