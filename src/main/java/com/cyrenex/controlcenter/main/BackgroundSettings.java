/*
 * Keeps two bitmaps: background is the unblurred source, and editedBitmap is what gets written. A
 * new picture comes from the system content picker, goes through ClipPictureActivity, and returns
 * through BitmapCache. PreviewTask blurs a copy of the source off the main thread. Save writes a
 * PNG into private storage and then starts ControlCenterService with an update flag.
 */
package com.cyrenex.controlcenter.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.util.BitmapCache;
import com.cyrenex.controlcenter.view.SlideChooseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.common.BlurUtils;
import app.controlcenter.tasks.BackgroundImageSetter;
import app.util.AppSignature;
import app.util.SystemHelper;

/**
 * The panel background: shows the current one, lets the user pick a picture (clipped to the screen's
 * shape in ClipPictureActivity) and a blur level, and saves the result as the panel background.
 */
public class BackgroundSettings extends AppCompatActivity implements SlideChooseView.SlideChooseListener, View.OnClickListener {
    /**
     * onActivityResult uses these request codes to tell the content pick apart from the clip
     * result.
     */
    public static final int REQUEST_PICK = 1;
    public static final int REQUEST_CLIP = 2;

    /** The unblurred picture; the blur levels are previewed from it. */
    public Bitmap background;
    /** What the preview shows and Save stores. */
    public Bitmap editedBitmap;
    public View chooseContainer;
    public ViewGroup.LayoutParams chooseContainerParams;
    public SlideChooseView slideChooseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_settings);
        chooseContainer = findViewById(R.id.choose_container);
        chooseContainerParams = chooseContainer.getLayoutParams();
        slideChooseView = findViewById(R.id.slide_choose);
        // Assigned directly as a field, so the slider reports selections to this activity's
        // SlideChooseListener methods.
        slideChooseView.listener = this;
        findViewById(R.id.background_choose).setOnClickListener(this);
        findViewById(R.id.background_save).setOnClickListener(this);
        background = SystemHelper.loadDefaultBackground();
        setPreview(background);
    }

    public void setPreview(Bitmap bitmap) {
        // runOnUiThread runs the setter at once when already on the UI thread and posts it
        // otherwise, so onCreate, onActivityResult and PreviewTask can all call this.
        runOnUiThread(new BackgroundImageSetter(this, bitmap));
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons register this listener, so any click that is not background_choose
        // is treated as Save.
        if (view.getId() == R.id.background_choose) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                BlurUtils.showToast(R.string.application_not_found, Toast.LENGTH_SHORT);
            }
            return;
        }
        // Overwrites bg.png in the app's files directory. The quality 100 does not matter for
        // lossless PNG, and try-with-resources closes the stream even when writing fails.
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "bg.png"))) {
            editedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            BlurUtils.showToast(R.string.background_settings_error, Toast.LENGTH_SHORT);
            // On a write error the activity stays open and the service is not started.
            return;
        }
        // The service is started only after the stream has closed, so the file is complete when
        // the request is sent.
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.putExtra("update_control_background", true);
        AppSignature.startServiceSafely(this, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either request are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            // The picked image's URI becomes ClipPictureActivity's intent data; a result without a
            // URI is dropped.
            startActivityForResult(new Intent(this, ClipPictureActivity.class).setData(data.getData()), REQUEST_CLIP);
        } else if (requestCode == REQUEST_CLIP && !BitmapCache.bitmaps.isEmpty()) {
            // The clipped picture arrives only through BitmapCache. The first entry is removed and
            // becomes the new unblurred source; an empty cache leaves the current background in
            // place.
            background = BitmapCache.bitmaps.remove(0);
            // Reset so the slider no longer shows a blur level that the new, unblurred preview
            // does not have.
            slideChooseView.resetSelection();
            setPreview(background);
        }
    }

    /**
     * Blurs a copy of the background with the given radius and previews it.
     */
    public class PreviewTask extends AsyncTask<Integer, Void, Bitmap> {
        public final BackgroundSettings settings;

        public PreviewTask(BackgroundSettings settings) {
            this.settings = settings;
        }

        @Override
        protected Bitmap doInBackground(Integer... radius) {
            // The blur works on a mutable ARGB_8888 copy, so background itself is never passed in
            // and each level starts from the unblurred source. Only radius[0] is read.
            return BlurUtils.fastBlur(settings.background.copy(Bitmap.Config.ARGB_8888, true), radius[0], true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the previous preview on screen.
            if (bitmap != null) {
                settings.setPreview(bitmap);
            }
        }
    }
}
