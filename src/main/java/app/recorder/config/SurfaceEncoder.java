/*
 * Video encoder whose frames arrive through an input Surface rather than through buffers. The
 * format it builds comes straight from a VideoConfig.
 */
package app.recorder.config;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

public class SurfaceEncoder extends Encoder {

    public VideoConfig config;

    public Surface inputSurface;

    public SurfaceEncoder(VideoConfig config) {
        super(config.codecName);
        this.config = config;
    }

    @Override
    public void configureCodec(MediaCodec codec) {
        // MediaCodec allows createInputSurface only after configure and before start. The surface
        // is kept so a producer can draw into it.
        inputSurface = codec.createInputSurface();
    }

    @Override
    public MediaFormat createFormat() {
        VideoConfig config = this.config;
        MediaFormat format = MediaFormat.createVideoFormat(config.mimeType,
                config.width, config.height);
        // Surface input requires this colour format.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);
        final MediaCodecInfo.CodecProfileLevel pl = config.profileLevel;
        // Profile and level are set together or not at all. A profile with level 0, for example,
        // adds neither key and leaves both to the codec.
        if (pl != null && pl.profile != 0 && pl.level != 0) {
            format.setInteger(MediaFormat.KEY_PROFILE, pl.profile);
            format.setInteger(MediaFormat.KEY_LEVEL, config.profileLevel.level);
        }
        return format;
    }

}
