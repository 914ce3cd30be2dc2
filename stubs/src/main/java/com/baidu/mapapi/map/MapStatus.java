// Stands in for Baidu's map status (centre, zoom, overlook); unset builder values stay NaN/null.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    /**
     * Package-private here, without rotate; Baidu's MapStatus makes zoom, overlook and rotate
     * public.
     */
    final float zoom, overlook;

    MapStatus(LatLng target, float zoom, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
    }

    public static class Builder {
        private LatLng target;
        private float zoom = Float.NaN, overlook = Float.NaN;

        public Builder target(LatLng t) { target = t; return this; }
        public Builder zoom(float z) { zoom = z; return this; }
        public Builder overlook(float o) { overlook = o; return this; }
        public MapStatus build() { return new MapStatus(target, zoom, overlook); }
    }
}
