// Stands in for Baidu's location request options (kept, not acted on).
package com.baidu.location;

/**
 * setOpenAutoNotifyMode drops its arguments, unlike the SDK, which reports on movement by them.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public boolean openGps;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    LocationMode locationMode;

    public boolean isOpenGps() { return openGps; }
    public void setOpenGps(boolean b) { openGps = b; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String s) { coorType = s; }
    public void setScanSpan(int ms) { scanSpan = ms; }
    public void setIsNeedAddress(boolean b) { isNeedAddress = b; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(LocationMode m) { locationMode = m; }
    public void setOpenAutoNotifyMode(int minTimeMs, int minDistance, int mode) {}
}
