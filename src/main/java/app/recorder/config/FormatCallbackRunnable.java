/*
 * Hands an encoder's new output format to the listener's callback when run, reading the callback
 * at that moment. A null callback means the format change goes unreported.
 */
package app.recorder.config;

import android.media.MediaFormat;

public final class FormatCallbackRunnable implements Runnable {

    public final MicRecorder.Listener listener;
    public final Encoder encoder;
    public final MediaFormat format;

    public FormatCallbackRunnable(MicRecorder.Listener listener, Encoder encoder, MediaFormat format) {
        this.listener = listener;
        this.encoder = encoder;
        this.format = format;
    }

    @Override
    public final void run() {
        MicRecorder.Listener listener = this.listener;
        Encoder encoder = this.encoder;
        MediaFormat format = this.format;
        Encoder.EncoderListener callback = listener.callback;
        if (callback != null) {
            callback.onOutputFormatChanged(encoder, format);
        }
    }
}
