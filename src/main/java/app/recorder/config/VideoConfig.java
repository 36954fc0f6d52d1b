/*
 * Immutable holder of the video encoder settings that Recording hands to its SurfaceEncoder.
 * toString gives a one-line summary for logs.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;

/**
 * What the video encoder is set up with. An empty codec name lets the platform pick its encoder
 * for mimeType; a null profileLevel keeps the codec's default profile.
 */
public class VideoConfig {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int frameRate;
    public final int iFrameInterval;
    public final String codecName;
    public final String mimeType;
    /**
     * May be null, which toString shows as "Default".
     */
    public final MediaCodecInfo.CodecProfileLevel profileLevel;

    public VideoConfig(int width, int height, int bitrate, int frameRate, int iFrameInterval,
                       String codecName, String mimeType, MediaCodecInfo.CodecProfileLevel profileLevel) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.profileLevel = profileLevel;
    }

    @Override
    public String toString() {
        // Size prints as WxH, e.g. "VideoConfig{1280x720, bitrate=...", and the codec name prints
        // as given, null included.
        return "VideoConfig{" + width + "x" + height + ", bitrate=" + bitrate + ", frameRate=" + frameRate
                + ", iFrameInterval=" + iFrameInterval + ", codec=" + codecName + ", mime=" + mimeType
                + ", profile=" + (profileLevel == null ? "Default" : CodecLookup.profileName(profileLevel)) + '}';
    }
}
