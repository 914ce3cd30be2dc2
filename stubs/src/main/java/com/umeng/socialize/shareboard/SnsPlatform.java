// Stand-in for Umeng's SnsPlatform: the share-board entry that was chosen.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public final SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) { mPlatform = platform; }
}
