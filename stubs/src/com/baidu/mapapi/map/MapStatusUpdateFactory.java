/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map keeps the state the
 * screen sets and shows a plain placeholder; searches answer from a small list of places shipped here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

/** Makes the status changes the map takes. Zoom levels run from 4 to 21; at level 18 a pixel is about a metre. */
public class MapStatusUpdateFactory {
    static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : clamp(status.zoom));
            }
        };
    }

    /** Centres the bounds and takes the largest zoom at which they fit the map. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                LatLng ne = bounds.northeast, sw = bounds.southwest;
                double across = DistanceUtil.getDistance(new LatLng(sw.latitude, sw.longitude), new LatLng(sw.latitude, ne.longitude));
                double down = DistanceUtil.getDistance(new LatLng(sw.latitude, sw.longitude), new LatLng(ne.latitude, sw.longitude));
                double metresPerPixel = Math.max(across / Math.max(width, 1), down / Math.max(height, 1));
                float zoom = metresPerPixel <= 0 ? MAX_ZOOM : (float) (18 - Math.log(metresPerPixel) / Math.log(2));
                return new MapStatus(bounds.getCenter(), clamp(zoom));
            }
        };
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, clamp(current.zoom + amount));
            }
        };
    }
}
