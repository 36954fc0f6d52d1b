package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for FlycoRoundView's RoundTextView (not served here): a TextView; its rounded
 * background comes from the layout.
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        // The attributes reach only TextView here, unlike FlycoRoundView's RoundTextView, which
        // also reads its own corner and stroke attributes from them.
        super(context, attrs);
    }
}
