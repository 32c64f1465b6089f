// Stand-in for the AppLovin MAX ad SDK's banner listener (not served here): the one callback that
// the stand-in banner makes.
package com.applovin.mediation;

public interface MaxAdViewAdListener {
    void onAdLoaded();
}
