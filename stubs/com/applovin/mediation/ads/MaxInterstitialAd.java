// Stand-in for the AppLovin MAX ad SDK's interstitial (not served here): no network. It is ready a
// moment after loadAd, and showAd shows the placeholder box in a dialog and uses the ad up.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

public class MaxInterstitialAd {
    private final Activity activity;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.activity = activity;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(MaxAdView.placeholder(activity));
        dialog.show();
    }
}
