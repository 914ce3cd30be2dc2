// Stands in for Baidu's location fix; Parcelable so it travels in an Intent.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {
    /**
     * Only these five values exist and get parcelled, unlike Baidu's BDLocation, which also
     * carries location type, time, speed and more.
     */
    double latitude, longitude;
    float radius, direction;
    String addrStr;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public float getDirection() { return direction; }
    public String getAddrStr() { return addrStr; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel p, int flags) {
        p.writeDouble(latitude);
        p.writeDouble(longitude);
        p.writeFloat(radius);
        p.writeFloat(direction);
        p.writeString(addrStr);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override public BDLocation createFromParcel(Parcel p) {
            BDLocation l = new BDLocation();
            l.latitude = p.readDouble();
            l.longitude = p.readDouble();
            l.radius = p.readFloat();
            l.direction = p.readFloat();
            l.addrStr = p.readString();
            return l;
        }
        @Override public BDLocation[] newArray(int n) { return new BDLocation[n]; }
    };
}
