/*
 * A fragment that shows a native-ad layout. onCreateView inflates the layout without attaching it
 * to the container, looks up the ad view and returns the inflated root.
 */
package com.velbenix.livenavigatormaps.route.speedometer.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velbenix.livenavigatormaps.route.speedometer.hdstreetview.R;

public class Native_Add3_Fragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_native__add3_, container, false);
        // The cast throws ClassCastException if the view with this id is not a
        // UnifiedNativeAdView.
        UnifiedNativeAdView adView = (UnifiedNativeAdView)view.findViewById(R.id.native_AdView);




        return view;
    }

  

}
