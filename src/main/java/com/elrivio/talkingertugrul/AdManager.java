package com.elrivio.talkingertugrul;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

/**
 * Holds one screen's ads. context is the screen's activity, which the ad SDK is handed.
 */
public class AdManager {
    public static boolean adsEnabled = true;
    public Activity context;
    public MaxInterstitialAd interstitialAd;
    public MaxNativeAdLoader nativeAdLoader;

    public AdManager(Activity context) {
        this.context = context;
    }

    /**
     * Creates the interstitial and starts loading it; a row tap shows it once it is ready.
     */
    public void loadAds() {
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", context);
        interstitialAd.loadAd();
    }
}
