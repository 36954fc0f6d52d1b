/*
 * Records microphone PCM into an audio encoder. start() launches a HandlerThread, then opens
 * AudioRecord and calls prepare() on it, so every codec callback runs on that thread and each
 * input buffer is filled there by a blocking read. Output, format and error callbacks go to a
 * Listener, which reposts them through its Handler. stop() posts the teardown to the same looper,
 * so it is meant to follow start().
 */
package app.recorder.config;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.ByteBuffer;

/**
 * The recording's sound: an encoder fed from the microphone on its own thread. Its callbacks go to
 * a Listener, which hands each of them on to the recording's thread.
 */
public class MicRecorder extends Encoder {
    public final AudioConfig config;
    /**
     * A HandlerThread can be started only once, so each MicRecorder serves a single recording.
     */
    public final HandlerThread thread = new HandlerThread("MicRecorder");
    public AudioRecord mic;
    /**
     * Scratch buffer one minimum-buffer size long, reused for every read.
     */
    public byte[] pcm;

    public MicRecorder(AudioConfig config, Listener listener) {
        super(config.codecName);
        this.config = config;
        // The listener is set before prepare() runs, so the first output already goes through the
        // reposting Listener.
        this.listener = listener;
    }

    @Override
    public MediaFormat createFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(config.mimeType, config.sampleRate, config.channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, config.aacProfile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        return format;
    }

    /** Opens the microphone and starts the encoder, both on the mic thread. */
    public void start() {
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            // A channel count of 2 selects stereo, and any other value selects mono.
            int channels = config.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            // Minimum byte count for 16-bit PCM at this rate and channel mask. AudioRecord's own
            // buffer gets twice that, and each read asks for at most one size.
            int size = AudioRecord.getMinBufferSize(config.sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
            try {
                mic = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, channels,
                        AudioFormat.ENCODING_PCM_16BIT, size * 2);
                pcm = new byte[size];
                mic.startRecording();
                // prepare() runs here so the codec's callbacks bind to this thread's looper.
                prepare();
            } catch (Exception e) {
                // A failure to open the mic or to prepare the codec reaches the listener like a
                // codec error.
                listener.onError(this, e);
            }
        });
    }

    /** Each free input buffer gets what the microphone has, stamped on the display's clock. */
    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        ByteBuffer buffer = codec.getInputBuffer(index);
        // Reads at most min(pcm.length, room in the buffer): with pcm 3840 bytes and 2048
        // remaining, at most 2048 bytes are read. A negative error code from read becomes 0, so an
        // empty buffer is queued.
        int read = Math.max(mic.read(pcm, 0, Math.min(pcm.length, buffer.remaining())), 0);
        buffer.put(pcm, 0, read);
        // nanoTime divided by 1000 gives the microseconds that queueInputBuffer expects.
        codec.queueInputBuffer(index, 0, read, System.nanoTime() / 1000, 0);
    }

    /** Frees the encoder and the microphone on the mic thread, then ends that thread. */
    public void stop() {
        new Handler(thread.getLooper()).post(() -> {
            // The codec is released before the mic stops, so no further input callback calls
            // mic.read on a stopped recorder.
            release();
            if (mic != null) {
                mic.stop();
                mic.release();
            }
            // Looper.quit drops messages still pending, so codec callbacks queued behind this
            // never run.
            thread.quit();
        });
    }

    /** Hands each encoder callback on to handler's thread, where callback (if still set) gets it. */
    public static class Listener implements Encoder.EncoderListener {
        public final Handler handler;
        /**
         * Nulling callback lets posted callbacks that have not yet run become no-ops.
         */
        public Encoder.EncoderListener callback;

        public Listener(Handler handler, Encoder.EncoderListener callback) {
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void onBufferAvailable(Encoder encoder, int index, MediaCodec.BufferInfo info) {
            handler.post(new BufferCallbackRunnable(this, encoder, index, info));
        }

        @Override
        public void onOutputFormatChanged(Encoder encoder, MediaFormat format) {
            handler.post(new FormatCallbackRunnable(this, encoder, format));
        }

        @Override
        public void onError(Encoder encoder, Exception e) {
            handler.post(new ErrorCallbackRunnable(this, encoder, e));
        }
    }
}
