/*
 * Shows a short toast saying the application was not found, through one shared instance that
 * callers can post as a Runnable.
 */
package app.controlcenter.tasks;

import android.widget.Toast;

import com.cyrenex.controlcenter.R;

public final class AppNotFoundToastTask implements Runnable {
    public static final AppNotFoundToastTask instance;

    static {
        instance = new AppNotFoundToastTask();
    }

    @Override
    public final void run() {
        app.common.BlurUtils.showToast(R.string.application_not_found, Toast.LENGTH_SHORT);
    }
}
