/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map keeps the state the
 * screen sets and shows a plain placeholder; searches answer from a small list of places shipped here.
 */
package com.baidu.mapapi.map;

/** A change of the map's status, worked out against the current status and the map's size in pixels. */
public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current, int width, int height);
}
