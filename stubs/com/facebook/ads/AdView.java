/* Stand-in for the ad network's SDK (not served by Maven Central at the version this app calls): see README. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A blank banner, as high as its size. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(adSize.heightDp * context.getResources().getDisplayMetrics().density)));
    }

    /**
     * Requests and shows nothing, unlike the SDK, which loads a banner here.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
