// Stand-in for the Luban image compressor: downsamples an image into a JPEG in the target folder.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Luban {
    /** The longer side of a compressed image is brought down to at most this many pixels. */
    private static final int MAX_SIDE = 1280;

    private String path;
    private int ignoreKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    /**
     * The context is ignored here, unlike real Luban, which keeps it so that output goes to the
     * app's cache folder when no target folder is set; in this stub a missing target folder makes
     * compression fail.
     */
    public static Luban with(Context context) { return new Luban(); }

    public Luban load(String path) { this.path = path; return this; }

    public Luban ignoreBy(int kb) { ignoreKb = kb; return this; }

    public Luban setTargetDir(String dir) { targetDir = dir; return this; }

    public Luban setCompressListener(OnCompressListener l) { listener = l; return this; }

    /** Compresses on a worker thread; every callback runs on the main thread. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart());
        new Thread(() -> {
            try {
                final File out = compress();
                main.post(() -> listener.onSuccess(out));
            } catch (final Exception e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }

    private File compress() throws IOException {
        File src = new File(path);
        if (!src.isFile()) throw new IOException("no image at " + path);
        if (src.length() <= ignoreKb * 1024L) return src;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, o);
        if (bmp == null) throw new IOException("cannot decode " + path);
        File dir = new File(targetDir);
        dir.mkdirs();
        File out = new File(dir, System.nanoTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        }
        bmp.recycle();
        return out;
    }
}
