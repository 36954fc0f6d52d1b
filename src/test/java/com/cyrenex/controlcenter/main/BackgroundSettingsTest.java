/*
 * Tests that drive the background settings screen from start to finish. A picture is picked
 * through a faked content Uri, positioned in the clipping activity, and comes back as a
 * screen-sized background. A blur level is chosen on the slide picker, and the result is saved to
 * bg.png for the panel service. AsyncTasks run inline and the main looper is idled after each
 * step, so every result can be read back right away.
 */
package com.cyrenex.controlcenter.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.SlideChooseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.util.DisplayUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawn and decoded pixels real, which the colour and sameAs checks
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSettingsTest {
    @Before
    public void runTasksInline() {
        // With AsyncTasks run on the calling thread, decoding and blurring have finished by the
        // time the triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Sends the event through dispatchTouchEvent, so the view's touch listeners and onTouchEvent
     * both see it; the down time and the event time are the same.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void pickedPictureIsClippedWhereDraggedAndBecomesTheBackground() {
        BackgroundSettings settings = Robolectric.buildActivity(BackgroundSettings.class).setup().get();
        settings.findViewById(R.id.background_choose).performClick();
        // The choose button has to open the system content picker for a result.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A landscape picture, red on its left half and blue on its right.
        Bitmap picture = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        canvas.clipRect(400, 0, 800, 400);
        canvas.drawColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Every open gets a fresh stream over the same PNG bytes, so the picture can be read more
        // than once.
        shadowOf(settings.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Returning the Uri to the settings screen should start the clipping activity, which is
        // read off the queue next.
        shadowOf(settings).receiveResult(pick, BackgroundSettings.RESULT_OK, new Intent().setData(uri));

        Intent clip = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
        ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
        // Runs the work posted while the clipper was created.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = clipper.getWindow().getDecorView();
        // Gives the whole window one draw pass at its laid-out size before any drag.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        // The picture is fitted to the frame's height and centred; dragging it right by half a
        // frame brings only its red half under the frame.
        float half = clipper.clipOverlay.getInnerWidth() / 2f;
        touch(clipper.imageView, MotionEvent.ACTION_DOWN, 100, 300);
        touch(clipper.imageView, MotionEvent.ACTION_MOVE, 100 + half, 300);
        touch(clipper.imageView, MotionEvent.ACTION_UP, 100 + half, 300);
        clipper.findViewById(R.id.clip_ok).performClick();
        // Confirming the clip must report success to the caller.
        assertEquals(ClipPictureActivity.RESULT_OK, shadowOf(clipper).getResultCode());

        // Feeding the clip result back makes the settings screen load the clipped picture as its
        // background.
        shadowOf(settings).receiveResult(clip, BackgroundSettings.RESULT_OK, null);
        Bitmap background = settings.background;
        // The clipped picture comes back scaled to the full screen size, whatever the picture's
        // own 800 × 400 size.
        assertEquals(DisplayUtils.getScreenWidth(), background.getWidth());
        assertEquals(DisplayUtils.getScreenHeight(), background.getHeight());
        // The point at three quarters of the width and half the height is red, not blue, which
        // shows the drag moved the picture's red half over the whole frame.
        assertEquals(Color.RED, background.getPixel(background.getWidth() * 3 / 4, background.getHeight() / 2));
        // Until a blur is chosen, the edited bitmap is the background object itself, not a copy.
        assertSame(background, settings.editedBitmap);
    }

    @Test
    public void blurPickerTakesItsTitlesAndColoursFromTheLayout() {
        BackgroundSettings settings = Robolectric.buildActivity(BackgroundSettings.class).setup().get();
        SlideChooseView levels = settings.findViewById(R.id.slide_choose);
        // The picker's titles, highlight colour and text colour must match what the layout and
        // resources set.
        assertArrayEquals(settings.getResources().getStringArray(R.array.background_blur_levels), levels.tabTitles);
        assertEquals(0xFF1565C0, levels.highlightColor);
        assertEquals(0xFF616161, levels.textColor);
    }

    /**
     * Taps the picker at x and then idles, so the chosen level and its blur are applied before the
     * test reads them.
     */
    private static void choose(SlideChooseView levels, float x) {
        touch(levels, MotionEvent.ACTION_DOWN, x, 5);
        touch(levels, MotionEvent.ACTION_UP, x, 5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lightAndStrongBlurDifferAndTheChosenOneIsSavedAsThePanelBackground() throws Exception {
        BackgroundSettings settings = Robolectric.buildActivity(BackgroundSettings.class).setup().get();
        // A picture with an edge, so that blurs of different strength give different pixels.
        Bitmap unblurred = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new Canvas(unblurred).drawColor(Color.RED);
        // A default Paint draws opaque black, so the right half is black and the picture has a
        // sharp red-to-black edge.
        new Canvas(unblurred).drawRect(100, 0, 200, 200, new android.graphics.Paint());
        // Sets the background directly and skips the picker flow.
        settings.background = unblurred;
        SlideChooseView levels = settings.findViewById(R.id.slide_choose);

        // The dots sit tabSpacing apart starting at x = 0, so a tap at one tabSpacing picks index
        // 1.
        choose(levels, levels.tabSpacing);
        assertEquals(1, levels.selectedIndex);
        // editedBitmap holds the blurred result for the current level; a blurred copy must differ
        // from the original.
        Bitmap light = settings.editedBitmap;
        assertFalse(light.sameAs(unblurred));
        // Released a little past half-way to the third dot: it snaps to the nearer, third one.
        choose(levels, levels.tabSpacing * 1.55f);
        assertEquals(2, levels.selectedIndex);
        Bitmap strong = settings.editedBitmap;
        assertFalse(strong.sameAs(light));
        assertFalse(strong.sameAs(unblurred));

        // Saving must start the service with the update_control_background extra, finish the
        // screen and write bg.png.
        settings.findViewById(R.id.background_save).performClick();
        Intent update = shadowOf(settings).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.hasExtra("update_control_background"));
        assertTrue(settings.isFinishing());
        byte[] saved = Files.readAllBytes(new File(settings.getFilesDir(), "bg.png").toPath());
        // PNG is lossless, so the file decodes to exactly the pixels of the strong blur.
        assertTrue(strong.sameAs(BitmapFactory.decodeByteArray(saved, 0, saved.length)));
    }
}
