// Stands in for Baidu's circle description.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
    LatLng center;
    int radius, fillColor;
    Stroke stroke;

    public CircleOptions center(LatLng c) { center = c; return this; }
    public CircleOptions radius(int metres) { radius = metres; return this; }
    public CircleOptions fillColor(int color) { fillColor = color; return this; }
    public CircleOptions stroke(Stroke s) { stroke = s; return this; }

    /**
     * Gives a plain Overlay; Baidu's SDK gives a Circle.
     */
    @Override Overlay make() { return new Overlay(this); }
}
