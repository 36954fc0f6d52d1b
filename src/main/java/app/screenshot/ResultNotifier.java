/*
 * Reports a successful capture with the saved file's path, by calling finishCapture(true, path) on
 * the object held in the cleanup listener's owner field.
 */
package app.screenshot;

import java.io.File;

public final class ResultNotifier implements Runnable {
    public final ScreenshotCleanupListener owner;
    public final File file;

    public ResultNotifier(ScreenshotCleanupListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void run() {
        ScreenshotCleanupListener owner = this.owner;
        File file = this.file;
        owner.owner.finishCapture(true, file.getPath());
    }
}
