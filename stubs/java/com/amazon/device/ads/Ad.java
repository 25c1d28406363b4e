/* Stand-in for the Amazon Mobile Ads SDK (not rebuilt here): only the members the app calls, no network. */
package com.amazon.device.ads;

public interface Ad {
}
