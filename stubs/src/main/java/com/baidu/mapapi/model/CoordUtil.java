// Stands in for Baidu's coordinate utility: points stay geographic, distances are real metres.
package com.baidu.mapapi.model;

import com.baidu.mapapi.utils.DistanceUtil;

public class CoordUtil {
    public static LatLng ll2point(LatLng ll) { return ll; }

    public static double getDistance(LatLng a, LatLng b) { return DistanceUtil.getDistance(a, b); }
}
