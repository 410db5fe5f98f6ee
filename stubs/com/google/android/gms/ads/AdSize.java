// Stand-in for the ad SDK's banner size: it shows no ad and contacts nothing.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Has no size, unlike the SDK's 320 by 50 banner.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
