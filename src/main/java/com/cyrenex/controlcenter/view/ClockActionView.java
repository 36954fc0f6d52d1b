/*
 * Clock action icon that attaches a ClockAnimationEnd listener, bound to this view, to the
 * inherited fade-in animation.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;

import app.view.action.ClockAnimationEnd;

public class ClockActionView extends ImageViewClickAnimation
{
	public static final int INITIAL_STATE = 0;

	public ClockActionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		fadeInAnimation.setAnimationListener(new ClockAnimationEnd(this));
	}
}
