package com.elrivio.talkingertugrul;

import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdListener;

/**
 * Puts the loaded native ad's view into the exit dialog's FrameLayout, in place of what was there.
 */
public class NativeAdLoadListener extends MaxNativeAdListener {
    public FrameLayout nativeAdLayout;

    public NativeAdLoadListener(AdManager adManager, FrameLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }

    @Override
    public void onNativeAdLoaded(View nativeAdView) {
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(nativeAdView);
    }
}
