// Stands in for Baidu's location client (the device): reports the position that the System
// properties location.latitude / location.longitude / location.address give (default Tianjin).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {}

    public LocationClientOption getLocOption() { return option; }
    public void setLocOption(LocationClientOption o) { option = o; }
    public void registerLocationListener(BDAbstractLocationListener l) { listeners.add(l); }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() { started = false; }

    public void requestLocation() {
        if (!started) return;
        final BDLocation l = new BDLocation();
        l.latitude = Double.parseDouble(System.getProperty("location.latitude", "39.0851"));
        l.longitude = Double.parseDouble(System.getProperty("location.longitude", "117.1994"));
        l.addrStr = System.getProperty("location.address", "天津市和平区");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) for (BDAbstractLocationListener x : new ArrayList<>(listeners)) x.onReceiveLocation(l);
        });
    }
}
