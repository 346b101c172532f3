/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map keeps the state the
 * screen sets and shows a plain placeholder; searches answer from a small list of places shipped here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Where the map looks: its centre and zoom level. */
public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    boolean same(MapStatus other) {
        return other != null && other.zoom == zoom && other.target.equals(target);
    }

    public static class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** A status whose unset parts are taken from the map's current status when it is applied. */
        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
