/*
 * Immutable set of parameters for the audio encoder; toString prints every field in one line for
 * logs.
 */
package app.recorder.config;

/**
 * What the microphone's encoder is set up with: bitrate in bit/s, sample rate in Hz and the AAC
 * profile constant. An empty codec name lets the platform pick its encoder for mimeType.
 */
public class AudioConfig {
    /**
     * Held as given, even when empty, so callers can branch on it.
     */
    public final String codecName;
    public final String mimeType;
    public final int bitrate;
    public final int sampleRate;
    /**
     * Number of audio channels, such as 1 for mono or 2 for stereo.
     */
    public final int channelCount;
    /**
     * A value CodecLookup.loadAacProfiles can map to its AACObject constant name.
     */
    public final int aacProfile;

    public AudioConfig(String codecName, String mimeType, int bitrate, int sampleRate, int channelCount, int aacProfile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.aacProfile = aacProfile;
    }

    @Override
    public String toString() {
        return "AudioConfig{codec=" + codecName + ", mime=" + mimeType + ", bitrate=" + bitrate
                + ", sampleRate=" + sampleRate + ", channels=" + channelCount + ", aacProfile=" + aacProfile + '}';
    }
}
