/*
 * Relative layout that lets touches reach its children until disableChildClicks is called. After
 * that it intercepts every event, so the children get none. Nothing in this class turns child
 * touches back on.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChildClickableRelativeLayout extends RelativeLayout
{
	public ChildClickableRelativeLayout(Context context, AttributeSet attrs)
	{super(context, attrs);}

	public boolean interceptTouches = true;

	public final void disableChildClicks()
	{interceptTouches = false;}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// once child clicks are disabled, every touch is kept by this layout
		if (!interceptTouches)
		{
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
