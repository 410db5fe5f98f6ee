// Stand-in for the ad SDK's request: it shows no ad and contacts nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            // An empty request; the SDK's builder also carries options.
            return new AdRequest();
        }
    }
}
