/*
 * Carries one encoder output-buffer event so it can be posted and handed to the listener's
 * callback on another thread. The callback field is read when the runnable runs, not when it is
 * built, so if the callback was cleared in the meantime the event is dropped.
 */
package app.recorder.config;

import android.media.MediaCodec;

public final class BufferCallbackRunnable implements Runnable {

    public final MicRecorder.Listener listener;
    public final Encoder encoder;
    public final int index;
    public final MediaCodec.BufferInfo bufferInfo;

    public BufferCallbackRunnable(MicRecorder.Listener listener,
                                  Encoder encoder,
                                  int index,
                                  MediaCodec.BufferInfo bufferInfo) {
        this.listener = listener;
        this.encoder = encoder;
        this.index = index;
        this.bufferInfo = bufferInfo;
    }

    @Override
    public final void run() {
        MicRecorder.Listener listener = this.listener;
        Encoder encoder = this.encoder;
        int index = this.index;
        MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
        Encoder.EncoderListener callback = listener.callback;
        if (callback != null) {
            callback.onBufferAvailable(encoder, index, bufferInfo);
        }
    }
}
