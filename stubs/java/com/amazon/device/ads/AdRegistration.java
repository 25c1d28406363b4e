/* Stand-in for the Amazon Mobile Ads SDK (not rebuilt here): only the members the app calls, no network. */
package com.amazon.device.ads;

public class AdRegistration {
    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void setAppKey(String appKey) {
    }
}
