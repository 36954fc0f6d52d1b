/*
 * Wraps the audio system service to report whether the phone's ringer is in silent mode.
 */
package app.devicestate;

import android.content.Context;
import android.media.AudioManager;

/*************
 *开关对应状态
 */

public final class RingerStateChecker {

    public Context context;
    public AudioManager audioManager;

    public RingerStateChecker(Context context) {
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The service lookup may return null, in which case isSilentMode reports false.
        if (audioManager != null) {
            audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public final boolean isSilentMode() {
        boolean isSilent = false;

        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode(); //返回当前的铃声模式（响铃，无声，震动）
            // Only RINGER_MODE_SILENT counts, so vibrate mode reports not silent.
            isSilent = (ringerMode == AudioManager.RINGER_MODE_SILENT);
        }

        return isSilent;
    }
}
