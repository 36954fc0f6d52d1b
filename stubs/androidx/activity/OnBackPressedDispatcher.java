package androidx.activity;

/**
 * Stand-in for AndroidX Activity's OnBackPressedDispatcher: with no callbacks registered, a back
 * press runs the activity's own back handling given as the fallback.
 */
public class OnBackPressedDispatcher {
    private final Runnable fallbackOnBackPressed;

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    public void onBackPressed() {
        // Always runs the fallback; AndroidX first runs enabled callbacks added through
        // addCallback.
        fallbackOnBackPressed.run();
    }
}
