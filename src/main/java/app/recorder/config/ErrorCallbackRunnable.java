package app.recorder.config;

/**
 * Delivers an encode error to the listener's callback when run.
 */
public final class ErrorCallbackRunnable implements Runnable {

    public final MicRecorder.Listener listener;
    public final EncodeResult result;
    public final Exception exception;

    public ErrorCallbackRunnable(MicRecorder.Listener listener, EncodeResult result, Exception exception) {
        this.listener = listener;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public final void run() {
        MicRecorder.Listener listener = this.listener;
        EncodeResult result = this.result;
        Exception exception = this.exception;
        EncodeResult.ResultListener callback = listener.callback;
        // The callback is read at run time, so one cleared after posting receives nothing.
        if (callback != null) {
            callback.onError(result, exception);
        }
    }
}
