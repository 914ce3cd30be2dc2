// Stands in for Baidu's overlay description base class.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay make();
}
