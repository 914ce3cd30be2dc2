// Stand-in for the zxing scanner's ScannerOptions: holds the viewfinder look it is given.
package com.mylhyl.zxing.scanner;

/**
 * Nothing here draws these; unset values stay 0 or null rather than the library's defaults.
 */
public final class ScannerOptions {
    public int laserLineColor, frameCornerColor, frameCornerLength, frameCornerWidth;
    public String tipText;
    public int tipTextSize, tipTextToFrameMargin;

    public static final class Builder {
        private final ScannerOptions o = new ScannerOptions();

        public Builder setLaserLineColor(int color) { o.laserLineColor = color; return this; }

        public Builder setFrameCornerColor(int color) { o.frameCornerColor = color; return this; }

        public Builder setFrameCornerLength(int dp) { o.frameCornerLength = dp; return this; }

        public Builder setFrameCornerWidth(int dp) { o.frameCornerWidth = dp; return this; }

        public Builder setTipText(String text) { o.tipText = text; return this; }

        public Builder setTipTextSize(int sp) { o.tipTextSize = sp; return this; }

        public Builder setTipTextToFrameMargin(int dp) { o.tipTextToFrameMargin = dp; return this; }

        public ScannerOptions build() { return o; }
    }
}
