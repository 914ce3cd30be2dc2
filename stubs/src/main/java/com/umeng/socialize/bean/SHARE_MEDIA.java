// Stand-in for Umeng's SHARE_MEDIA: the share/sign-in platforms and the app each one needs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm");

    /** The package of the platform's app. */
    public final String appPackage;

    SHARE_MEDIA(String appPackage) { this.appPackage = appPackage; }
}
