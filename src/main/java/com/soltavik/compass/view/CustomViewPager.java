/*
 * Behaves as a plain ViewPager and adds nothing of its own.
 */
package com.soltavik.compass.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The compass screen's pager.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
