// Stands in for Baidu's POI search server: searchInCity answers, from the stand-in data, the POIs
// of the city (a name prefix: "天津" matches "天津市") whose name or address contains the keyword.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) { listener = l; }

    public void searchInCity(PoiCitySearchOption o) {
        final String city = o.city, key = o.keyword;
        final int max = o.pageCapacity;
        PoiStore.post(() -> {
            List<PoiInfo> l = new ArrayList<>();
            for (PoiInfo p : PoiStore.all())
                if (l.size() < max && p.city.startsWith(city) && (p.name.contains(key) || p.address.contains(key))) l.add(p);
            PoiResult r = new PoiResult();
            if (l.isEmpty()) r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            else r.allPoi = l;
            if (listener != null) listener.onGetPoiResult(r);
        });
    }

    public void destroy() { listener = null; }
}
