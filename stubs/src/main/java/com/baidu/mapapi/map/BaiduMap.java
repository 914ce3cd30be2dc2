// Stands in for Baidu's map controller: keeps overlays, info window, location layer and status;
// a new status is applied at once and reported to the status-change listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

/**
 * Status listener callbacks run inside animateMapStatus before it returns, where the SDK animates
 * the change and reports it as it goes.
 */
public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChangeStart(MapStatus status, int reason);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }

    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    MyLocationData locationData;
    MyLocationConfiguration locationConfiguration;
    private boolean myLocationEnabled, indoorEnable;
    private MapStatus status = new MapStatus(new LatLng(39.0851, 117.1994), 12f, 0f);
    private OnMapStatusChangeListener statusListener;

    BaiduMap() {}

    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationEnabled(boolean b) { myLocationEnabled = b; }
    public boolean isIndoorEnable() { return indoorEnable; }
    public void setIndoorEnable(boolean b) { indoorEnable = b; }
    public void setMyLocationData(MyLocationData d) { locationData = d; }
    public void setMyLocationConfiguration(MyLocationConfiguration c) { locationConfiguration = c; }
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusListener = l; }
    public MapStatus getMapStatus() { return status; }
    public List<Overlay> getOverlays() { return overlays; }

    public void animateMapStatus(MapStatusUpdate u) {
        MapStatus s = u.status;
        if (s == null) return;
        status = new MapStatus(s.target != null ? s.target : status.target,
                Float.isNaN(s.zoom) ? status.zoom : s.zoom, Float.isNaN(s.overlook) ? status.overlook : s.overlook);
        if (statusListener == null) return;
        statusListener.onMapStatusChangeStart(status);
        statusListener.onMapStatusChange(status);
        statusListener.onMapStatusChangeFinish(status);
    }

    public Overlay addOverlay(OverlayOptions o) {
        Overlay x = o.make();
        overlays.add(x);
        return x;
    }

    public void addOverlays(List<OverlayOptions> list) {
        for (OverlayOptions o : list) addOverlay(o);
    }

    public void showInfoWindow(InfoWindow w) { infoWindow = w; }
    public void hideInfoWindow() { infoWindow = null; }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }
}
