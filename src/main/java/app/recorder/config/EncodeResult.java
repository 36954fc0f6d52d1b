package app.recorder.config;

/**
 * An encoder as its error reports name it.
 */
public interface EncodeResult {

    interface ResultListener {
        void onError(EncodeResult encoder, Exception e);
    }
}
