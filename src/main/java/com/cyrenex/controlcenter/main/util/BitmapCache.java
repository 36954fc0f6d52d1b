/*
 * Holds bitmaps in one static list shared across the app.
 */
package com.cyrenex.controlcenter.main.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapCache
{
	public static final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
}
