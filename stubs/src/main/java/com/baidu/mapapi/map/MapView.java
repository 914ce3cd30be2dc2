// Stands in for Baidu's map view: a plain FrameLayout (child 0 the map surface, child 1 the logo)
// whose BaiduMap keeps what it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context c) { this(c, null); }

    public MapView(Context c, AttributeSet a) {
        super(c, a);
        addView(new View(c));
        addView(new View(c));
    }

    public BaiduMap getMap() { return map; }
    public void showZoomControls(boolean show) {}
    public void showScaleControl(boolean show) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
}
