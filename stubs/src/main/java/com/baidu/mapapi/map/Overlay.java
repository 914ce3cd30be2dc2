// Stands in for Baidu's map overlay: what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;

    Overlay(OverlayOptions options) { this.options = options; }
}
