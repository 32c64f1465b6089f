package com.elrivio.talkingertugrul;

import com.applovin.mediation.MaxAdViewAdListener;

/**
 * The banner's listener. The banner view shows the ad itself, so neither a load nor the manager
 * needs anything more.
 */
public class MaxAdViewListener implements MaxAdViewAdListener {
    public MaxAdViewListener(AdManager adManager) {
    }

    @Override
    public void onAdLoaded() {
    }
}
