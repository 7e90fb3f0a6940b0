/* Stand-in for the ad network's SDK (not served by Maven Central at the version this app calls): see README. */
package com.facebook.ads;

/**
 * The SDK's Ad declares methods such as destroy(); this one declares none.
 */
public interface Ad {
}
