// Stand-in for the Google Mobile Ads SDK's AdSize (com.google.android.gms.ads), which is not
// served here: just the banner size that PhotoListFragment uses.
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** Width in dp. */
    public int getWidth() {
        return mWidth;
    }

    /** Height in dp. */
    public int getHeight() {
        return mHeight;
    }
}
