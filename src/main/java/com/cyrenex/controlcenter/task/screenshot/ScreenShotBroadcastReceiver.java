/*
 * Handles screenshot broadcasts by action. A finished capture schedules a
 * ScreenshotNotificationTask, which is given this receiver and the saved path. Share opens a
 * chooser for the image and collapses the status bar. Delete removes the image, frees the bitmap
 * and cancels notification 823. clear_picture only frees the bitmap.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cyrenex.controlcenter.R;

import app.control.center.permission.PermissionChecker;
import app.screenshot.ScreenshotNotificationTask;
import app.util.AppExecutors;
import app.util.SystemHelper;

import java.io.File;
import java.lang.reflect.Method;

public class ScreenShotBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Fallback path for the share action when the intent has no path; inside onReceive, a local of
	 * the same name shadows it.
	 */
	public String lastSavedFilePath;
	/**
	 * Freed by the delete and clear_picture actions; recycling is skipped when the bitmap is null
	 * or already recycled.
	 */
	public Bitmap screenshotBitmap;

	public ScreenShotBroadcastReceiver()
	{}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts without an action are dropped, which also keeps a null string out of the
		// switch, where it would throw.
		if (null == intent || TextUtils.isEmpty(intent.getAction()))
			return;
		ContentResolver resolver;
		String lastSavedFilePath;
		switch (intent.getAction())
		{
			case "com.cyrenex.controlcenter.action.screenshot.finished":
				lastSavedFilePath = intent.getStringExtra(
						"screenshot_saved_filepath");
				if (!TextUtils.isEmpty(lastSavedFilePath))
				{AppExecutors.postDelayed(1, new ScreenshotNotificationTask(this, context, lastSavedFilePath), 0L);}
				break;
			case "com.cyrenex.controlcenter.action.screenshot.notification.share":
				lastSavedFilePath = intent.getStringExtra(
						"screenshot_saved_filepath");
				if (TextUtils.isEmpty(lastSavedFilePath))
					lastSavedFilePath = this.lastSavedFilePath;
				if (!TextUtils.isEmpty(lastSavedFilePath))
				{
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The file is exposed through the FileProvider authority made of the package
					// name plus .provider, so the receiving app gets a content URI rather than a
					// file path.
					Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(lastSavedFilePath));
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent.setType("image/*");
					shareIntent = Intent.createChooser(shareIntent,
							context.getString(R.string.common_share));
					// setFlags replaces the chooser's flags with NEW_TASK, which starting an
					// activity from a receiver context needs.
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SystemHelper.startActivitySafely(context, shareIntent, 0);

					// close notification bar
					try
					{
						// Collapses the notification shade by reflection on the statusbar service;
						// any failure is only printed, and the chooser has already been started.
						Object statusBarService = context.getSystemService(
								"statusbar");
						Class<?> statusBarManager = statusBarService.getClass();
						Method collapse = statusBarManager.getMethod(
								"collapsePanels");
						collapse.invoke(statusBarService);
					}
					catch (Exception ex)
					{ ex.printStackTrace(); }
				}
				break;
			case "com.cyrenex.controlcenter.action.screenshot.notification.delete":
				String filePath = intent.getStringExtra(
						"screenshot_saved_filepath");
				resolver = context.getContentResolver();
				// Deletion needs read permission; without it the file is left alone, but the
				// bitmap and notification are still cleared below.
				if (PermissionChecker.hasPermissions(context,
						Manifest.permission.READ_EXTERNAL_STORAGE))
				{
					Cursor cursor = null;
					try
					{
						// Finds the MediaStore row whose DATA column equals the path. If a row
						// exists it is deleted through its content URI; otherwise the file itself
						// is deleted.
						cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { BaseColumns._ID },
								MediaStore.Images.ImageColumns.DATA + "=?",
								new String[] { filePath }, null);
						if (cursor.moveToFirst())
						{
							long _id = cursor.getLong(0);
							Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id);
							resolver.delete(contentUri, null, null);
						}
						else
						{
							File file = new File(filePath);
							file.delete();
						}
					}
					catch (Exception e)
					{ e.printStackTrace(); }
					finally
					{ SystemHelper.closeQuietly(cursor); }
				}
				// Reached whether or not the file was removed, so the held bitmap is always
				// released and the notification cancelled.
				if (null != screenshotBitmap && !screenshotBitmap.isRecycled())
				{
					screenshotBitmap.recycle();
					screenshotBitmap = null;
				}
				((NotificationManager) context.getSystemService(
						Context.NOTIFICATION_SERVICE)).cancel(
						823);
				break;
			case "com.cyrenex.controlcenter.action.screenshot.notification.clear_picture":
				if (null != screenshotBitmap && !screenshotBitmap.isRecycled())
				{
					screenshotBitmap.recycle();
					screenshotBitmap = null;
				}
				break;
		}
	}
}
