/*
 * Coordinates one capture on handlerThread. Message 0 creates the muxer and the video encoder,
 * points the virtual display at the encoder's surface and, if there is audio, starts the mic
 * recorder. Both encoders report to this object, which adds muxer tracks, starts the muxer once
 * every expected track exists, and writes samples. Any other message, an encoder error or
 * terminate() tears everything down through release(), and the finished flag makes sure the finish
 * is announced only once.
 */
package app.recorder.config;

import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One screen recording into an MP4 file. The display draws into a SurfaceEncoder, the microphone
 * (when there is an audio config) feeds MicRecorder, and a MediaMuxer writes both encoders' output,
 * all on handlerThread: message 0 starts the recording, message 1 ends it.
 */
public class Recording implements Encoder.EncoderListener {

    public interface RecordingListener {
        void onRecordingStarted();

        void onRecordingFinished();
    }

    public final VideoConfig videoConfig;
    public final AudioConfig audioConfig;
    public final VirtualDisplay display;
    public final String outputPath;
    /**
     * Checked when message 0 is handled; when it is already true, nothing is started.
     */
    public final AtomicBoolean quit = new AtomicBoolean(false);
    /**
     * Flipped by the first release(), so a later error or terminate after finishing does not
     * notify again.
     */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public RecordingListener callback;
    public HandlerThread handlerThread;
    public RecordingHandler handler;
    public SurfaceEncoder video;
    public MicRecorder audio;
    public MicRecorder.Listener audioListener;
    public MediaMuxer muxer;
    /**
     * -1 until the muxer assigns a track, since addTrack returns an index of 0 or more.
     */
    public int videoTrack = -1;
    public int audioTrack = -1;
    /**
     * Guards both sample writes and muxer.stop(), which MediaMuxer rejects before start.
     */
    public boolean muxerStarted;

    public Recording(VideoConfig video, AudioConfig audio, VirtualDisplay display, String outputPath) {
        this.videoConfig = video;
        this.audioConfig = audio;
        this.display = display;
        this.outputPath = outputPath;
    }

    public class RecordingHandler extends Handler {
        public RecordingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message other than 0 ends the recording.
            if (msg.what != 0) {
                release(true);
            } else if (!quit.get()) {
                // a recording stopped before its thread began never starts its encoders
                start();
            }
        }
    }

    public void start() {
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            video = new SurfaceEncoder(videoConfig);
            // Video callbacks come on the thread that ran prepare(), this handler's thread, so
            // they need no reposting. Audio callbacks come from the mic thread and are reposted
            // here through audioListener.
            video.listener = this;
            video.prepare();
            // The input surface exists only after prepare(), so the display is redirected after
            // it.
            display.setSurface(video.inputSurface);
            if (audioConfig != null) {
                audioListener = new MicRecorder.Listener(handler, this);
                audio = new MicRecorder(audioConfig, audioListener);
                audio.start();
            }
            if (callback != null) {
                callback.onRecordingStarted();
            }
        } catch (Exception e) {
            // Whatever part of the setup succeeded is released through onError; video may still be
            // null here.
            onError(video, e);
        }
    }

    /** Ends a running recording on its thread, which finishes the file. */
    public void terminate() {
        // With no handler, the teardown runs right away on the caller's thread.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        } else {
            release(true);
        }
    }

    /**
     * Frees the encoders and the thread and closes the muxer, which finishes the file. With notify,
     * the callback hears once that the recording finished.
     */
    public void release(boolean notify) {
        if (audioListener != null) {
            // audio callbacks still queued on this thread then reach nothing
            audioListener.callback = null;
        }
        if (audio != null) {
            // MicRecorder.stop() only posts its teardown, so the mic and audio codec are freed
            // after this method returns, on the mic thread.
            audio.stop();
            audio = null;
        }
        // Detaches the display before the encoder is freed, so it no longer draws into the
        // released surface.
        display.setSurface(null);
        if (video != null) {
            video.release();
            video = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                Log.w("Recording", "muxer stop", e);
            }
            muxer.release();
            muxer = null;
        }
        if (handlerThread != null) {
            // quitSafely lets messages already due run, then ends the loop.
            handlerThread.quitSafely();
        }
        // With notify false the recording is still marked finished, so a later release(true) will
        // not notify either.
        if (!finished.getAndSet(true) && notify && callback != null) {
            callback.onRecordingFinished();
        }
    }

    @Override
    public void onBufferAvailable(Encoder encoder, int index, MediaCodec.BufferInfo info) {
        // The track format already carries the codec config; samples before the muxer starts are dropped.
        if (muxerStarted && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            ByteBuffer data = encoder.codec.getOutputBuffer(index);
            // The track is chosen by identity: the video encoder writes to videoTrack, and every
            // other encoder to audioTrack.
            muxer.writeSampleData(encoder == video ? videoTrack : audioTrack, data, info);
        }
        // Dropped buffers are released as well, so the codec can reuse them.
        encoder.codec.releaseOutputBuffer(index, false);
    }

    /** The muxer starts once every encoder of this recording has its track. */
    @Override
    public void onOutputFormatChanged(Encoder encoder, MediaFormat format) {
        if (encoder == video) {
            videoTrack = muxer.addTrack(format);
        } else {
            audioTrack = muxer.addTrack(format);
        }
        // Without audio, the video format alone starts the muxer. With audio, whichever of the two
        // formats arrives second starts it.
        if (videoTrack >= 0 && (audioConfig == null || audioTrack >= 0)) {
            muxer.start();
            muxerStarted = true;
        }
    }

    /** An encoder error ends the recording; the file keeps what was written. */
    @Override
    public void onError(Encoder encoder, Exception e) {
        Log.e("Recording", "encoder error", e);
        release(true);
    }
}
