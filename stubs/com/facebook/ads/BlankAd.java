/* Stand-in for the ad network's SDK (not served by Maven Central at the version this app calls): see README. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The load chain of the interstitial and native banner ads: every load is filled with a blank ad,
 * and the listener hears onAdLoaded on the main thread.
 */
public abstract class BlankAd<L extends AdListener> implements Ad {
    L listener;
    boolean loaded;

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /**
     * Every load succeeds and onError is never called, unlike the SDK, which reports failed loads
     * through onError.
     */
    public void loadAd(LoadConfig config) {
        final L heard = config.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener = heard;
                loaded = true;
                if (heard != null) {
                    heard.onAdLoaded(BlankAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public final class LoadConfigBuilder {
        private L listener;

        public LoadConfigBuilder withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public final class LoadConfig {
        final L listener;

        LoadConfig(L listener) {
            this.listener = listener;
        }
    }
}
