/*
 * Plays the shutter click that ScreenshotTask loaded 200 ms earlier, then posts the player's
 * release another 200 ms later, after which the click cannot be played again.
 */
package app.screenshot;

import android.media.MediaActionSound;

import app.util.AppExecutors;

public final class SoundReleaser implements Runnable {
    public final MediaActionSound sound;

    public SoundReleaser(MediaActionSound sound) {
        this.sound = sound;
    }

    @Override
    public final void run() {
        MediaActionSound sound = this.sound;
        sound.play(MediaActionSound.SHUTTER_CLICK);
        Runnable release = () -> sound.release();
        AppExecutors.postDelayed(0, release, 200L);
    }
}
