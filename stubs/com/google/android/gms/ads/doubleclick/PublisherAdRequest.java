// Stand-in for Google Mobile Ads' PublisherAdRequest (not served).
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public final class PublisherAdRequest {
    final AdRequest request = new AdRequest();

    public static final class Builder {
        public PublisherAdRequest build() { return new PublisherAdRequest(); }
    }
}
