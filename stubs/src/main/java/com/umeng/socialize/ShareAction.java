// Stand-in for Umeng's ShareAction: a plain list of platforms; a share hands the page to the platform's app and succeeds.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = {};
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    public UMWeb media;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction setDisplayList(SHARE_MEDIA... list) { displayList = list; return this; }

    public ShareAction setShareboardclickCallback(ShareBoardlistener l) { boardListener = l; return this; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction setCallback(UMShareListener l) { callback = l; return this; }

    public ShareAction withMedia(UMWeb web) { media = web; return this; }

    /** Hands the page to the platform's app as a text share. */
    public void share() {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(platform.appPackage).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, media.title).putExtra(Intent.EXTRA_TEXT, media.url));
        if (callback == null) return;
        callback.onStart(platform);
        callback.onResult(platform);
    }

    /** Lists the display platforms; a choice goes to the board listener, else is shared. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) names[i] = displayList[i].name();
        new AlertDialog.Builder(activity).setItems(names, (d, which) -> {
            SHARE_MEDIA chosen = displayList[which];
            if (boardListener != null) boardListener.onclick(new SnsPlatform(chosen), chosen);
            else setPlatform(chosen).share();
        }).show();
    }
}
