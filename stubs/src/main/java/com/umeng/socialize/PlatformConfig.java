// Stand-in for Umeng's PlatformConfig: keeps the platform app keys it is given.
package com.umeng.socialize;

public final class PlatformConfig {
    public static String weixinId, weixinSecret, qqId, qqKey;

    private PlatformConfig() {}

    public static void setWeixin(String id, String secret) { weixinId = id; weixinSecret = secret; }

    public static void setQQZone(String id, String key) { qqId = id; qqKey = key; }
}
