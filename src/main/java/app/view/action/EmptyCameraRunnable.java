/*
 * Does nothing when run; CameraAnimationEnd passes it to launchApp.
 */
package app.view.action;

public final class EmptyCameraRunnable implements Runnable {
    public EmptyCameraRunnable() {
    }

    @Override
    public void run() {
    }
}
