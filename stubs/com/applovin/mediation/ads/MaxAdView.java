// Stand-in for the AppLovin MAX ad SDK's banner view, which is not served here: no network and
// none of the SDK's logic. Loading succeeds a moment later on the main thread with a plain
// placeholder box and tells the listener that is set by then.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            addView(placeholder(getContext()));
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** The placeholder that every stand-in ad shows: a coloured box with the word Ad. */
    public static TextView placeholder(Context context) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0, 121, 107));
        box.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return box;
    }
}
