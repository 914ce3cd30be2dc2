// Stand-in for Umeng's UMShareAPI sign-in: with the platform's app installed, the account uid
// comes from the system property umeng.uid.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public final class UMShareAPI {
    private static UMShareAPI instance;
    public UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void setShareConfig(UMShareConfig config) { this.config = config; }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener l) {
        answer(activity, platform, UMAuthListener.ACTION_AUTHORIZE, l);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener l) {
        answer(activity, platform, UMAuthListener.ACTION_GET_PROFILE, l);
    }

    private void answer(Activity activity, SHARE_MEDIA platform, int action, UMAuthListener l) {
        l.onStart(platform);
        String uid = System.getProperty("umeng.uid");
        if (!isInstall(activity, platform) || uid == null) {
            l.onError(platform, action, new IllegalStateException(platform + " 授权失败"));
            return;
        }
        // Only uid and openid are filled in, so a profile request carries no name or icon here,
        // unlike Umeng's getPlatformInfo, which returns them too.
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        l.onComplete(platform, action, data);
    }

    /** Sign-in answers synchronously, so there is no platform result to deliver here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
