/*
 * Delivers an encoder error to the listener's callback on whichever thread runs this. If the
 * callback is null at that moment, the error is dropped.
 */
package app.recorder.config;

public final class ErrorCallbackRunnable implements Runnable {

    public final MicRecorder.Listener listener;
    public final Encoder encoder;
    public final Exception exception;

    public ErrorCallbackRunnable(MicRecorder.Listener listener, Encoder encoder, Exception exception) {
        this.listener = listener;
        this.encoder = encoder;
        this.exception = exception;
    }

    @Override
    public final void run() {
        MicRecorder.Listener listener = this.listener;
        Encoder encoder = this.encoder;
        Exception exception = this.exception;
        Encoder.EncoderListener callback = listener.callback;
        if (callback != null) {
            callback.onError(encoder, exception);
        }
    }
}
