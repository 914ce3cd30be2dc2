// Stands in for Baidu's texture-backed map view: the same plain view as MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context c) { super(c); }
    public TextureMapView(Context c, AttributeSet a) { super(c, a); }
}
