/*
 * Does nothing when run; ClockAnimationEnd passes it to launchApp.
 */
package app.view.action;

public final class EmptyClockRunnable implements Runnable {
    @Override
    public void run() {
    }
}
