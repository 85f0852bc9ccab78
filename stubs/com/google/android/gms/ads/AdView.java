// Stand-in for Google Mobile Ads' banner AdView (not served): it serves no ad and reports the
// failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        post(() -> { if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL); });
    }
}
