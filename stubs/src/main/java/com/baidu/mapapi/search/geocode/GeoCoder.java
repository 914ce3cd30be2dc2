// Stands in for Baidu's geocoding server: a point's address is that of the nearest POI of the
// stand-in data, and its POI list those within the radius, nearest first.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) { listener = l; }

    public void destroy() { listener = null; }

    public void reverseGeoCode(ReverseGeoCodeOption o) {
        final LatLng at = o.location;
        final int radius = o.radius;
        PoiStore.post(() -> {
            ReverseGeoCodeResult r = new ReverseGeoCodeResult();
            List<PoiInfo> any = PoiStore.near(at, Double.MAX_VALUE);
            r.address = any.isEmpty() ? "" : any.get(0).address;
            List<PoiInfo> in = PoiStore.near(at, radius);
            if (in.isEmpty()) r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            else r.poiList = in;
            if (listener != null) listener.onGetReverseGeoCodeResult(r);
        });
    }
}
