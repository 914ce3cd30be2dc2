// Stands in for Baidu's location-layer data (kept by BaiduMap).
package com.baidu.mapapi.map;

public class MyLocationData {
    final float accuracy, direction;
    final double latitude, longitude;

    MyLocationData(Builder b) {
        accuracy = b.accuracy;
        direction = b.direction;
        latitude = b.latitude;
        longitude = b.longitude;
    }

    /**
     * Baidu's Builder also sets speed and satellite count; this one does not.
     */
    public static class Builder {
        private float accuracy, direction;
        private double latitude, longitude;

        public Builder accuracy(float a) { accuracy = a; return this; }
        public Builder direction(float d) { direction = d; return this; }
        public Builder latitude(double l) { latitude = l; return this; }
        public Builder longitude(double l) { longitude = l; return this; }
        public MyLocationData build() { return new MyLocationData(this); }
    }
}
