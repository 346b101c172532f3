/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map keeps the state the
 * screen sets and shows a plain placeholder; searches answer from a small list of places shipped here.
 */
package com.baidu.mapapi.map;

/** An image for a marker. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
