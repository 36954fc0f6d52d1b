/*
 * Vibrates the owner's vibrator for 38 milliseconds and ignores anything thrown, such as from a
 * missing vibrator.
 */
package app.controlcenter.panel;

public final class VibrateRunnable implements Runnable {
    public final ControlCenterLayout owner;

    public final void run() {
        ControlCenterLayout owner = this.owner;

        try {
            owner.vibrator.vibrate(38L);
        } catch (Throwable ignored) {
        }

    }

    public VibrateRunnable(ControlCenterLayout owner) {
        this.owner = owner;
    }
}
