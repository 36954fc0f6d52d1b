/*
 * Runs a single setOn call on the shared Torch off the main thread, taking the wanted state from
 * the first execute argument; the returned boolean is discarded.
 */
package app.flashlight;

import android.os.AsyncTask;

public final class FlashlightTask extends AsyncTask<Boolean, Void, Void> {

    @Override
    public Void doInBackground(Boolean... params) {
        FlashlightProvider.instance.setOn(params[0]);
        return null;
    }
}
