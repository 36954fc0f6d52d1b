/*
 * Camera action icon that attaches a CameraAnimationEnd listener, bound to this view, to the
 * inherited fade-in animation.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;

import app.view.action.CameraAnimationEnd;

public class CameraActionView extends ImageViewClickAnimation
{
	public static final int INITIAL_STATE = 0;

	public CameraActionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		fadeInAnimation.setAnimationListener(new CameraAnimationEnd(this));
	}
}
