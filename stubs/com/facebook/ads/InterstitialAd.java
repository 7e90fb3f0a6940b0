/* Stand-in for the ad network's SDK (not served by Maven Central at the version this app calls): see README. */
package com.facebook.ads;

import android.content.Context;

/** A blank interstitial: show() reports it displayed and then dismissed at once. */
public class InterstitialAd extends BlankAd<InterstitialAdListener> {

    /**
     * Context and placement id are ignored; the SDK uses them to request the ad.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
