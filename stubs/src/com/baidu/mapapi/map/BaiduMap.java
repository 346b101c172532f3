/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map keeps the state the
 * screen sets and shows a plain placeholder; searches answer from a small list of places shipped here.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a TextureMapView: its status, overlays and settings. Listeners hear on the main thread what
 * the SDK reports: the map loaded (once), each change of status and the touches on the map.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        /** The reasons given to onMapStatusChangeStart: the user's drag, or the app itself changed the status. */
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_SET = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(new LatLng(LocationSetting.latitude(), LocationSetting.longitude()), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean mapPoiShown = true;
    private boolean loadPosted;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;
    private float downX;
    private float downY;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Applies the change; a real change is reported to the status listener. */
    public void setMapStatus(MapStatusUpdate update) {
        change(update.apply(mapStatus, view.getWidth(), view.getHeight()), OnMapStatusChangeListener.REASON_DEVELOPER_SET);
    }

    private void change(final MapStatus next, final int reason) {
        if (next.same(mapStatus)) return;
        mapStatus = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener == null) return;
                listener.onMapStatusChangeStart(next);
                listener.onMapStatusChangeStart(next, reason);
                listener.onMapStatusChange(next);
                listener.onMapStatusChangeFinish(next);
            }
        });
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void showMapPoi(boolean show) {
        mapPoiShown = show;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    /** The map loads once, right after it is first asked about; a callback set later is not called. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loadPosted) return;
        loadPosted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadedCallback != null) loadedCallback.onMapLoaded();
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A drag pans the map when scroll gestures are on: the centre moves against the finger, 256 << zoom pixels to the world. */
    void onTouch(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && uiSettings.isScrollGesturesEnabled()) {
            double degreesPerPixel = 360 / (256 * Math.pow(2, mapStatus.zoom));
            LatLng target = new LatLng(mapStatus.target.latitude + (event.getY() - downY) * degreesPerPixel,
                    mapStatus.target.longitude - (event.getX() - downX) * degreesPerPixel);
            change(new MapStatus(target, mapStatus.zoom), OnMapStatusChangeListener.REASON_GESTURE);
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
        loadedCallback = null;
        statusListener = null;
        touchListener = null;
        markerClickListener = null;
    }
}
