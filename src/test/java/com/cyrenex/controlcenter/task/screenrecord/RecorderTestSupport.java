/*
 * Fixtures shared by the screen-record and screenshot tests. consentData builds the result intent
 * of a granted capture consent, carrying a projection binder the platform code can use.
 * addEncoders registers one video and one audio encoder in Robolectric's codec list, so codec
 * lookups, the settings spinners and recordings have encoders to pick. RESULT_OK re-exports
 * Activity's constant for tests that pass a result code.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Proxy;

/** The platform pieces a recording needs under Robolectric: a granted projection and encoders. */
public final class RecorderTestSupport {

    /** The consent dialog's result data: it carries the projection the system granted. */
    public static Intent consentData() {
        // asBinder returns this same Binder, and the binder holds the proxy as its local
        // interface, so turning the binder back into an IMediaProjection yields this proxy.
        Binder binder = new Binder();
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    // Every other method answers by return type: true for boolean, 0 for int, and
                    // null otherwise, which also covers void methods.
                    Class<?> type = method.getReturnType();
                    return method.getName().equals("asBinder") ? binder
                            : type == boolean.class ? (Object) true : type == int.class ? (Object) 0 : null;
                });
        binder.attachInterface((IInterface) projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The projection binder sits under the extra name that MediaProjectionManager reads from a
        // consent result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** One AVC encoder ("test.avc": 1 to 8 Mbps, up to 1920x1080 at 30 fps, High@4.1) and one AAC encoder. */
    static void addEncoders() {
        // The capability limits are given as range strings in the MediaFormat, and the builder
        // derives the encoder's bitrate, size and frame-rate limits from them.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        video.setString("bitrate-range", "1000000-8000000");
        video.setString("size-range", "16x16-1920x1080");
        video.setString("frame-rate-range", "1-30");
        MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
        high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        // COLOR_FormatSurface lets the encoder take its input from a Surface, the way screen
        // capture feeds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(video)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{high})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setString("bitrate-range", "8000-320000");
        // Sample rates are listed as separate values rather than a range.
        audio.setString("sample-rate-ranges", "22050,44100,48000");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(audio)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[0]).build()).build());
    }

    static final int RESULT_OK = Activity.RESULT_OK;
}
