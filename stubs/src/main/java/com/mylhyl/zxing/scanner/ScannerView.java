// Stand-in for the zxing camera ScannerView: "scans" the QR image file named by the system
// property scanner.image, decoding it with zxing core.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;

public class ScannerView extends FrameLayout {
    private final Runnable scan = this::scan;
    private OnScannerCompletionListener listener;
    private ScannerOptions options;

    public ScannerView(Context context) { super(context); }

    public ScannerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setScannerOptions(ScannerOptions options) { this.options = options; }

    public void setOnScannerCompletionListener(OnScannerCompletionListener l) { listener = l; }

    /** Starts the "camera": the image is scanned once the main thread is free. */
    public void onResume() { post(scan); }

    public void onPause() { removeCallbacks(scan); }

    public void restartPreviewAfterDelay(long delayMs) { postDelayed(scan, delayMs); }

    /** Reports the decoded code; an image without a readable code reports a null result. */
    private void scan() {
        String path = System.getProperty("scanner.image");
        Bitmap bmp = null;
        // Read through a stream: decodeFile's own close fails on the JVM host (java.io not open to it).
        if (path != null) try (FileInputStream in = new FileInputStream(path)) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
        }
        if (bmp == null || listener == null) return;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (Exception e) {
            result = null;
        }
        listener.onScannerCompletion(result, result == null ? null : ResultParser.parseResult(result), bmp);
    }
}
