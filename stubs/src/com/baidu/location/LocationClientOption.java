/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. This device reports
 * the location set in system properties (location.province, location.city, location.district,
 * location.address, location.latitude, location.longitude), with a place in Beijing as the default.
 */
package com.baidu.location;

/** How the client locates: the report interval and whether the address is wanted. */
public class LocationClientOption {
    private int scanSpan;
    private boolean isNeedAddress;

    /** This device reports its one location in any coordinate type. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between reports; under 1000 means a single report. */
    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** This device's location needs no GPS. */
    public void setOpenGps(boolean openGps) {
    }
}
