// Stands in for Baidu's nearby POI search request (created, never sent, by the app).
package com.baidu.mapapi.search.poi;

public class PoiNearbySearchOption {}
