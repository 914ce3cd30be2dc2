// Stands in for Baidu's POI servers: the points of baidu/poi.txt (name, address, city, latitude,
// longitude; tab-separated), answered on the main Looper like a server reply.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PoiStore {
    private static List<PoiInfo> all;

    /**
     * Reads the file once, on the first call, and returns that same list afterwards; a missing
     * resource or an unparsable coordinate throws.
     */
    public static synchronized List<PoiInfo> all() {
        if (all != null) return all;
        all = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                PoiStore.class.getClassLoader().getResourceAsStream("baidu/poi.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 5) continue;
                PoiInfo p = new PoiInfo();
                p.name = f[0];
                p.address = f[1];
                p.city = f[2];
                p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                all.add(p);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return all;
    }

    // The POIs within radius metres of p, nearest first.
    public static List<PoiInfo> near(LatLng p, double radius) {
        List<PoiInfo> l = new ArrayList<>();
        for (PoiInfo x : all()) if (DistanceUtil.getDistance(p, x.location) <= radius) l.add(x);
        l.sort((a, b) -> Double.compare(DistanceUtil.getDistance(p, a.location), DistanceUtil.getDistance(p, b.location)));
        return l;
    }

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
