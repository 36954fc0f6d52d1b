/*
 * Calculator action icon that attaches a CalculatorAnimationEnd listener, bound to this view, to
 * the fade-in animation inherited from ImageViewClickAnimation.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;

import app.view.action.CalculatorAnimationEnd;

public class CalculatorActionView extends ImageViewClickAnimation
{

	public static final int INITIAL_STATE = 0;

	public CalculatorActionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		fadeInAnimation.setAnimationListener(new CalculatorAnimationEnd(this));
	}

}
