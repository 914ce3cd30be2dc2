// Stand-in for Umeng's UMImage: an image (a drawable resource) attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) { this.resId = resId; }
}
