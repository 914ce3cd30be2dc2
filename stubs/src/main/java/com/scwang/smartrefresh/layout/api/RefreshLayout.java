// Stand-in for SmartRefresh's RefreshLayout: what a refresh listener can do with its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();
}
