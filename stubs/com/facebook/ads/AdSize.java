/* Stand-in for the ad network's SDK (not served by Maven Central at the version this app calls): see README. */
package com.facebook.ads;

public final class AdSize {
    /**
     * The SDK offers more sizes than this one.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
