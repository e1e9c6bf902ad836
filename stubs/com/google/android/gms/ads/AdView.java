/*
 * Stand-in for the ads SDK's banner view, which no registry serves: a plain view that the layout
 * inflates and that loads nothing, since there is no ad network here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here, unlike the ads SDK, which requests a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
