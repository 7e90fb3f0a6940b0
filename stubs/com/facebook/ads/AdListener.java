/* Stand-in for the ad network's SDK (not served by Maven Central at the version this app calls): see README. */
package com.facebook.ads;

/** The callbacks that the interstitial and native banner listeners share. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
