// Stand-in for Google Mobile Ads' UnifiedNativeAdView (not served): an empty frame for a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }
}
