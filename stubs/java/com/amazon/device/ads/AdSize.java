/* Stand-in for the Amazon Mobile Ads SDK (not rebuilt here): only the members the app calls, no network. */
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize();
}
