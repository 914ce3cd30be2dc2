// Stand-in for the Matisse image picker: uses the system picker and reads its result back.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private static Context context;
    private final Activity activity;

    private Matisse(Activity activity) { this.activity = activity; }

    /** Also keeps the application context, which obtainPathResult needs to resolve content Uris. */
    public static Matisse from(Activity activity) {
        context = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> types) { return new SelectionCreator(activity, types); }

    /** The file paths of the picked images (the result's data Uri and its ClipData items). */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        if (data.getData() != null && !uris.contains(data.getData())) uris.add(data.getData());
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : queryPath(uri);
            if (path != null) paths.add(path);
        }
        return paths;
    }

    private static String queryPath(Uri uri) {
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) return null;
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
