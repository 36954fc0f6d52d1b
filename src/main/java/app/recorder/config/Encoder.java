/*
 * Wraps one Android MediaCodec encoder in asynchronous mode. The subclass supplies the MediaFormat
 * and, when buffer-fed, fills input buffers. prepare() builds, configures and starts the codec and
 * routes each output buffer, format change and error to whatever listener is set at that moment.
 * release() clears listener before stopping and freeing the codec, so callbacks that arrive late
 * are dropped.
 */
package app.recorder.config;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * One MediaCodec encoder of a recording. prepare() creates the codec by name (by type when no
 * name is set), configures it with createFormat(), lets the subclass hook in, starts it, and
 * hands its output to listener on the thread that called prepare().
 */
public abstract class Encoder {

    /**
     * Whoever gets onBufferAvailable owns the output buffer at index and must hand it back through
     * encoder.codec.releaseOutputBuffer, or the codec runs out of output buffers.
     */
    public interface EncoderListener {
        void onBufferAvailable(Encoder encoder, int index, MediaCodec.BufferInfo info);

        void onOutputFormatChanged(Encoder encoder, MediaFormat format);

        void onError(Encoder encoder, Exception e);
    }

    /**
     * A null or empty name makes prepare() pick an encoder by the KEY_MIME of createFormat().
     */
    public final String codecName;
    public EncoderListener listener;
    /**
     * Null before prepare() and after release().
     */
    public MediaCodec codec;

    public Encoder(String codecName) {
        this.codecName = codecName;
    }

    /** Runs after configure and before start. */
    public void configureCodec(MediaCodec codec) {
    }

    /**
     * Called once per prepare(); the format must carry KEY_MIME whenever codecName is null or
     * empty, since prepare() reads it then.
     */
    public abstract MediaFormat createFormat();

    /** Input for encoders fed from buffers; surface-fed encoders get none. */
    public void onInputBufferAvailable(MediaCodec codec, int index) {
    }

    public void prepare() throws IOException {
        MediaFormat format = createFormat();
        codec = codecName == null || codecName.isEmpty()
                ? MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME))
                : MediaCodec.createByCodecName(codecName);
        // Set before configure, so the codec runs in asynchronous mode on this thread's looper.
        codec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                Encoder.this.onInputBufferAvailable(codec, index);
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                // Each callback checks listener because release() nulls it while callbacks may
                // still be queued on the looper.
                if (listener != null) {
                    listener.onBufferAvailable(Encoder.this, index, info);
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                if (listener != null) {
                    listener.onError(Encoder.this, e);
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                if (listener != null) {
                    listener.onOutputFormatChanged(Encoder.this, format);
                }
            }
        });
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The hook comes between configure and start, the only window in which MediaCodec allows
        // calls such as createInputSurface.
        configureCodec(codec);
        codec.start();
    }

    /** Stops and frees the codec; callbacks still queued after this reach no listener. */
    public void release() {
        listener = null;
        if (codec != null) {
            try {
                // stop() throws IllegalStateException when the codec is not executing, for example
                // after an error or if start never ran; it is ignored so that release() still
                // frees the codec.
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
    }
}
