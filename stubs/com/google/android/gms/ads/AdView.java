/*
 * Stand-in for the Google Mobile Ads AdView, which no package registry serves: the ad service is
 * not rebuilt. The layout inflates it as a view, and loadAd shows a plain placeholder banner
 * instead of fetching an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(0xFF424242);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setText("Ad placeholder");
    }
}
