/*
 * Host of a capture, which supplies its Context and is finished afterwards.
 */
package app.screenshot;

import android.content.Context;

public interface ScreenShotContract {
    Context getContext();

    void finish();
}
