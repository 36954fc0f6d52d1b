package app.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.Toast;

import app.util.AppExecutors;

import java.io.File;

/**
 * Treats a cancel the same as a normal end, so the file is handed on and the message shown either
 * way, once: a cancelled animator delivers its end as well.
 */
public class ScreenshotCleanupListener extends AnimatorListenerAdapter {
    public final ScreenshotCapturer owner;
    public final File file;
    public final String message;
    public boolean cleanedUp;

    public ScreenshotCleanupListener(ScreenshotCapturer owner, File file, String message) {
        this.owner = owner;
        this.file = file;
        this.message = message;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        cleanUp();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        cleanUp();
    }

    public final void cleanUp() {
        if (cleanedUp) {
            return;
        }
        cleanedUp = true;
        // ResultNotifier is posted with no delay, and the toast is shown on the calling thread.
        AppExecutors.postDelayed(0, new ResultNotifier(this, this.file), 0L);
        Toast.makeText(this.owner.context, this.message, Toast.LENGTH_SHORT).show();
    }

}
