/*
 * Does nothing when run; CalculatorAnimationEnd passes it to launchApp.
 */
package app.view.action;

public final class EmptyCalculatorRunnable implements Runnable {
    public EmptyCalculatorRunnable() {
    }

    @Override
    public void run() {
    }
}
