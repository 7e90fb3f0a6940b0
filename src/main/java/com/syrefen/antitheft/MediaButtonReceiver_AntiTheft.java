/*
 * Stops ordered media-button broadcasts at this receiver, so receivers that come after it in the
 * order never see them.
 */
package com.syrefen.antitheft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Held by the alarm screen while it shows: media-button broadcasts stop here, as every hardware
 * key does on that screen, so no other app gets them.
 */
public class MediaButtonReceiver_AntiTheft extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that is not ordered cannot be aborted, so it passes through, as do other
        // actions.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
