// Stand-in for Umeng's UMConfigure: keeps the SDK settings it is given.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey, channel, pushSecret;
    public static int deviceType;

    private UMConfigure() {}

    /**
     * This only stores the values, whereas Umeng's init also starts the SDK's services.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
