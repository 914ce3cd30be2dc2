// Stands in for Baidu's marker overlay: a movable point with an icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;

    Marker(MarkerOptions o) {
        super(o);
        position = o.position;
    }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return ((MarkerOptions) options).icon; }
    public void setPosition(LatLng p) { position = p; }
}
