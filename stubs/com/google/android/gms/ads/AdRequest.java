// Stand-in for the ad service's AdRequest (Google Mobile Ads SDK): a request that holds nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
