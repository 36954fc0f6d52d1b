/*
 * Holds the maximum music-stream volume, read once from the audio service at construction.
 */
package app.devicestate;

import android.content.Context;
import android.media.AudioManager;

/*************
 *媒体音量的最大值
 */
public final class VolumeInfo {

    public AudioManager audioManager;
    /**
     * Stays 100 when no AudioManager is available; otherwise it is replaced by the device's
     * STREAM_MUSIC maximum.
     */
    public int maxVolume = 100;

    public VolumeInfo(Context context) {

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        }
    }
}
