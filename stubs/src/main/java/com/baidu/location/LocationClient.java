// Stands in for Baidu's location client (the device): reports the position that the System
// properties location.latitude / location.longitude / location.address give (default Tianjin),
// at start(), on requestLocation() and, while started, every scanSpan ms when that is 1000 or more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/**
 * Context is ignored and option settings other than scanSpan have no effect; each fix has radius
 * and direction 0, where the SDK reports the device's accuracy and heading.
 */
public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override public void run() {
            requestLocation();
            handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {}

    public LocationClientOption getLocOption() { return option; }
    public void setLocOption(LocationClientOption o) { option = o; }
    public void registerLocationListener(BDAbstractLocationListener l) { listeners.add(l); }

    public void start() {
        started = true;
        requestLocation();
        handler.removeCallbacks(tick);
        if (option != null && option.scanSpan >= 1000) handler.postDelayed(tick, option.scanSpan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void requestLocation() {
        if (!started) return;
        final BDLocation l = new BDLocation();
        l.latitude = Double.parseDouble(System.getProperty("location.latitude", "39.0851"));
        l.longitude = Double.parseDouble(System.getProperty("location.longitude", "117.1994"));
        l.addrStr = System.getProperty("location.address", "天津市和平区");
        handler.post(() -> {
            if (started) for (BDAbstractLocationListener x : new ArrayList<>(listeners)) x.onReceiveLocation(l);
        });
    }
}
