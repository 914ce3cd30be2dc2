// Stand-in for Matisse's SelectionCreator: collects the picker options and opens the system picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> types;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> types) {
        this.activity = activity;
        this.types = types;
    }

    /**
     * This setting is ignored in this stub, as are captureStrategy, countable, gridExpectedSize,
     * restrictOrientation, thumbnailScale and imageEngine, whereas Matisse applies them.
     */
    public SelectionCreator capture(boolean enable) { return this; }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { return this; }

    public SelectionCreator countable(boolean countable) { return this; }

    public SelectionCreator maxSelectable(int max) { maxSelectable = max; return this; }

    public SelectionCreator gridExpectedSize(int size) { return this; }

    public SelectionCreator restrictOrientation(int orientation) { return this; }

    public SelectionCreator thumbnailScale(float scale) { return this; }

    public SelectionCreator imageEngine(PicassoEngine engine) { return this; }

    /** Opens the system picker for the chosen types; the picks come back to onActivityResult. */
    public void forResult(int requestCode) {
        String[] mimes = new String[types.size()];
        int i = 0;
        for (MimeType t : types) mimes[i++] = t.type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimes.length == 1 ? mimes[0] : "image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes);
        // Matisse stops picking at maxSelectable, while here any value above 1 only allows an
        // uncapped multiple pick.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
