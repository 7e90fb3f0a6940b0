/* Stand-in for the ad network's SDK (not served by Maven Central at the version this app calls): see README. */
package com.facebook.ads;

/**
 * Unlike the SDK's AdError, no error code is kept.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
