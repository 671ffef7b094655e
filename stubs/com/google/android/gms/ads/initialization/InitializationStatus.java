// Stand-in for the ad service's InitializationStatus (Google Mobile Ads SDK): it reports nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {}
