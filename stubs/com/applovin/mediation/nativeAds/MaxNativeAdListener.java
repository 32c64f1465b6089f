// Stand-in for the AppLovin MAX ad SDK's native ad listener (not served here): the one callback
// that the stand-in loader makes, with the ad's view.
package com.applovin.mediation.nativeAds;

import android.view.View;

public abstract class MaxNativeAdListener {
    public abstract void onNativeAdLoaded(View nativeAdView);
}
