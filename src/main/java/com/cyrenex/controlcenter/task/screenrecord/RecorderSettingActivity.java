/*
 * Lets the user pick screen recording parameters with named spinners and an audio toggle, and
 * stores the choices in AppSettings preferences. onCreate binds the views, checks the SHA-1 string
 * from AppSignature, attaches selection listeners, starts lookups of AVC video and AAC audio
 * encoders, and restores the audio toggle. onPause writes each spinner's position and item text,
 * plus the toggle state, under keys taken from the views' resource entry names. Helper methods
 * build and refill spinner adapters, restore saved positions, read the current codec and
 * resolution, and log encoder capabilities.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.NamedSpinner;

import androidx.appcompat.app.AppCompatActivity;

import app.recorder.config.AppSettings;
import app.recorder.config.AudioCodecSpinnerListener;
import app.recorder.config.AudioEncodersListener;
import app.recorder.config.CodecLookup;
import app.recorder.config.FramerateSpinnerListener;
import app.recorder.config.OrientationSpinnerListener;
import app.recorder.config.ProfileSpinnerListener;
import app.recorder.config.ResolutionSpinnerListener;
import app.recorder.config.VideoBitrateSpinnerListener;
import app.recorder.config.VideoEncodersListener;
import app.recorder.config.WithAudioCheckedListener;

import app.util.AppSignature;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecorderSettingActivity extends AppCompatActivity {
    public NamedSpinner resolutionSpinner;
    public NamedSpinner framerateSpinner;
    public NamedSpinner iFrameIntervalSpinner;
    public NamedSpinner videoBitrateSpinner;
    public NamedSpinner videoCodecSpinner;
    public NamedSpinner orientationSpinner;
    public NamedSpinner audioCodecSpinner;
    public NamedSpinner avcProfileSpinner;
    public NamedSpinner audioBitrateSpinner;
    public NamedSpinner sampleRateSpinner;
    public NamedSpinner aacProfileSpinner;
    public NamedSpinner audioChannelCountSpinner;
    public ToggleButton withAudioToggle;

    /**
     * findVideoEncoderByName fills videoEncoders with AVC encoders if it is still null.
     */
    public MediaCodecInfo videoEncoders[];
    public MediaCodecInfo audioEncoders[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recorder_settting);
        videoCodecSpinner = (NamedSpinner) findViewById(R.id.video_codec);
        resolutionSpinner = (NamedSpinner) findViewById(R.id.resolution);
        framerateSpinner = (NamedSpinner) findViewById(R.id.framerate);
        iFrameIntervalSpinner = (NamedSpinner) findViewById(R.id.iframe_interval);
        videoBitrateSpinner = (NamedSpinner) findViewById(R.id.video_bitrate);
        orientationSpinner = (NamedSpinner) findViewById(R.id.orientation);
        audioCodecSpinner = (NamedSpinner) findViewById(R.id.audio_codec);
        avcProfileSpinner = (NamedSpinner) findViewById(R.id.avc_profile);
        audioBitrateSpinner = (NamedSpinner) findViewById(R.id.audio_bitrate);
        sampleRateSpinner = (NamedSpinner) findViewById(R.id.sample_rate);
        aacProfileSpinner = (NamedSpinner) findViewById(R.id.aac_profile);
        audioChannelCountSpinner = (NamedSpinner) findViewById(R.id.audio_channel_count);
        withAudioToggle = (ToggleButton) findViewById(R.id.with_audio);
        withAudioToggle.setOnCheckedChangeListener(new WithAudioCheckedListener(this));
        // Only landscape changes the spinner (to position 1). Otherwise the spinner keeps its
        // layout default.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            orientationSpinner.setSelectedPosition(1);
        }

        {
            String str = "1C:E7:36:";
            // The activity continues only when the SHA-1 string from AppSignature contains this
            // fragment. Otherwise a RuntimeException is thrown.
            if (!(AppSignature.getSha1()).contains(str)) {
                throw new RuntimeException();
            }
        }

        videoCodecSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(this));
        audioCodecSpinner.setOnItemSelectedListener(new AudioCodecSpinnerListener(this));
        resolutionSpinner.setOnItemSelectedListener(new ResolutionSpinnerListener(this));
        framerateSpinner.setOnItemSelectedListener(new FramerateSpinnerListener(this));
        videoBitrateSpinner.setOnItemSelectedListener(new VideoBitrateSpinnerListener(this));
        orientationSpinner.setOnItemSelectedListener(new OrientationSpinnerListener(this));

        // execute starts each encoder lookup with its MIME type, and the results go to the
        // listener objects built on this activity.
        new CodecLookup.EncoderLoader(new VideoEncodersListener(this)).execute("video/avc");
        new CodecLookup.EncoderLoader(new AudioEncodersListener(this)).execute("audio/mp4a-latm");

        AppSettings settings = AppSettings.Holder.INSTANCE;
        // The preference key is the view's entry name, for example "with_audio" for
        // R.id.with_audio. The stored value defaults to true.
        String key = getResources().getResourceEntryName(withAudioToggle.getId());
        boolean state = settings.preferences.getBoolean(key, true);
        withAudioToggle.setChecked(state);
    }

    @Override
    public void onPause() {
        super.onPause();

        AppSettings settings = AppSettings.Holder.INSTANCE;
        // Orientation is not in this list, so its selection is not saved here.
        NamedSpinner[] spinners = {
                resolutionSpinner, framerateSpinner,
                iFrameIntervalSpinner, videoBitrateSpinner,
                audioBitrateSpinner, sampleRateSpinner,
                audioChannelCountSpinner,
                videoCodecSpinner,
                audioCodecSpinner, aacProfileSpinner, avcProfileSpinner
        };

        // For a spinner with entry name "resolution", the position is saved under "resolution" and
        // the item text under "value_resolution". A spinner with no selection (position -1) keeps
        // its old values.
        for (NamedSpinner spinner : spinners) {
            String baseKey = getResources().getResourceEntryName(spinner.getId());
            int selectedPosition = spinner.getSelectedItemPosition();
            if (selectedPosition >= 0) {
                settings.preferences.putInt(baseKey, selectedPosition);
                Object selectedItem = spinner.getSelectedItem();
                // String.valueOf also covers a null item, which is stored as "null".
                String valueName = selectedItem instanceof String ? (String) selectedItem : String.valueOf(selectedItem);
                settings.preferences.putString("value_" + baseKey, valueName);
            }
        }

        String keyName = getResources().getResourceEntryName(withAudioToggle.getId());
        boolean value = withAudioToggle.isChecked();
        // Saved under the same key onCreate reads back.
        settings.preferences.putBoolean(keyName, value);
    }

    /**
     * Names are kept in encoder order, so a spinner position maps straight back to an index in
     * encoders. An empty array gives an empty adapter.
     */
    public final SpinnerAdapter buildEncoderAdapter(MediaCodecInfo[] encoders) {
        String[] names = new String[encoders.length];
        for (int i = 0; i < encoders.length; i++) {
            names[i] = encoders[i].getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Writes one log entry per encoder under the tag "@@@", built from the capabilities reported
     * for the given type. Video and audio sections appear only when the capabilities include them.
     */
    public static void logCodecCapabilities(MediaCodecInfo[] encoders, String type) {
        for (MediaCodecInfo encoder : encoders) {
            StringBuilder sb = new StringBuilder(512);
            MediaCodecInfo.CodecCapabilities caps = encoder.getCapabilitiesForType(type);
            sb.append("Encoder '").append(encoder.getName()).append('\'');
            sb.append("\n  supported : ").append(Arrays.toString(encoder.getSupportedTypes()));
            MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
            if (videoCaps != null) {
                sb.append("\n  Video capabilities:");
                sb.append("\n  Widths: ").append(videoCaps.getSupportedWidths());
                sb.append("\n  Heights: ").append(videoCaps.getSupportedHeights());
                sb.append("\n  Frame Rates: ").append(videoCaps.getSupportedFrameRates());
                sb.append("\n  Bitrate: ").append(videoCaps.getBitrateRange());

                if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(type)) {
                    MediaCodecInfo.CodecProfileLevel[] pls = caps.profileLevels;
                    sb.append("\n  Profile-levels: ");
                    for (MediaCodecInfo.CodecProfileLevel pl : pls) {
                        sb.append("\n  ").append(CodecLookup.profileName(pl));
                    }
                }
                sb.append("\n  Color-formats: ");
                for (int c : caps.colorFormats) {
                    sb.append("\n  ");
                    // fill the color format name table once from the COLOR_ constants
                    if (CodecLookup.colorFormatNames.size() == 0) {
                        for (Field field : MediaCodecInfo.CodecCapabilities.class.getFields()) {
                            // The mask is non-zero when either STATIC or FINAL is set, so a field
                            // with just one of them passes too.
                            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) {
                                String name = field.getName();
                                if (name.startsWith("COLOR_")) {
                                    try {
                                        // getInt(null) reads the static value. If two names share
                                        // a value, the later put wins.
                                        int value = field.getInt(null);
                                        CodecLookup.colorFormatNames.put(value, name);
                                    } catch (IllegalAccessException ignored) {
                                    }
                                }
                            }
                        }
                    }
                    int index = CodecLookup.colorFormatNames.indexOfKey(c);
                    // A format missing from the table is printed in hex, for example 255 as
                    // "0xff".
                    sb.append(index >= 0 ? CodecLookup.colorFormatNames.valueAt(index) : "0x" + Integer.toHexString(c));
                }
            }
            MediaCodecInfo.AudioCapabilities audioCaps = caps.getAudioCapabilities();
            if (audioCaps != null) {
                sb.append("\n Audio capabilities:");
                sb.append("\n Sample Rates: ").append(Arrays.toString(audioCaps.getSupportedSampleRates()));
                sb.append("\n Bit Rates: ").append(audioCaps.getBitrateRange());
                sb.append("\n Max channels: ").append(audioCaps.getMaxInputChannelCount());
            }
            Log.i("@@@", sb.toString());
        }
    }

    /**
     * Loads the profile table only on first use. Names follow the order of valueAt, which is
     * ascending key order in a SparseArray.
     */
    public final void populateAacProfiles() {
        if (CodecLookup.aacProfiles.size() == 0) {
            CodecLookup.loadAacProfiles();
        }
        String[] names = new String[CodecLookup.aacProfiles.size()];
        for (int i = 0; i < CodecLookup.aacProfiles.size(); i++) {
            names[i] = CodecLookup.aacProfiles.valueAt(i);
        }

        // On the first call a new adapter is created. Later calls reuse the existing adapter, so
        // the spinner keeps the same adapter object.
        SpinnerAdapter adapter = aacProfileSpinner.getAdapter();
        if (adapter == null || !(adapter instanceof ArrayAdapter)) {
            ArrayList<String> types = new ArrayList<>();
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
            ((ArrayAdapter<String>) adapter).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((ArrayAdapter<String>) adapter).addAll(names);
            aacProfileSpinner.setAdapter(adapter);
        } else {
            ((ArrayAdapter<String>) adapter).setNotifyOnChange(false);
            ((ArrayAdapter<String>) adapter).clear();
            ((ArrayAdapter<String>) adapter).addAll(names);
            ((ArrayAdapter<String>) adapter).notifyDataSetChanged();
        }
    }

    /**
     * A missing entry (-1) or a spinner without an adapter is skipped, so this only takes effect
     * once adapters are in place.
     */
    public final void restoreSpinnerSelections(NamedSpinner... spinners) {
        AppSettings settings = AppSettings.Holder.INSTANCE;
        for (NamedSpinner spinner : spinners) {
            String key = getResources().getResourceEntryName(spinner.getId());
            int selection = settings.preferences.getInt(key, -1);
            if (selection >= 0 && spinner.getAdapter() != null) {
                spinner.setSelectedPosition(selection);
            }
        }
    }

    /**
     * Returns null when the spinner is not bound. Otherwise the selected item is cast to String.
     */
    public final String getSelectedVideoCodec() {
        if (videoCodecSpinner == null) {
            return null;
        }
        return (String) videoCodecSpinner.getSelectedItem();
    }

    /**
     * Splits a "WxH" item, so "1280x720" gives {1280, 720}. An item without exactly one "x" throws
     * IllegalArgumentException, and non-numeric parts throw NumberFormatException from parseInt.
     */
    public final int[] getSelectedResolution() {
        if (resolutionSpinner == null) {
            throw new IllegalStateException();
        }
        String sizeStr = (String) resolutionSpinner.getSelectedItem();
        String[] dimens = sizeStr.split("x");
        if (dimens.length != 2) {
            throw new IllegalArgumentException();
        }
        return new int[]{Integer.parseInt(dimens[0]), Integer.parseInt(dimens[1])};
    }

    /**
     * The name must match exactly. A null name or no match returns null.
     */
    public final MediaCodecInfo findVideoEncoderByName(String name) {
        MediaCodecInfo selected = null;
        if (name == null) {
            return null;
        }
        if (videoEncoders == null) {
            videoEncoders = CodecLookup.getEncoders(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        for (int i = 0; i < videoEncoders.length; i++) {
            MediaCodecInfo codecInfo = videoEncoders[i];
            if (codecInfo.getName().equals(name)) {
                selected = codecInfo;
                break;
            }
        }
        if (selected == null) {
            return null;
        }
        return selected;
    }

    public final void showToast(String text, Object... args) {
        // The toast lasts longer when the default locale's country is BR.
        int duration = Locale.getDefault().getCountry().equals("BR") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Formats with Locale.US only when args are given, so showToast("Bitrate %d", 800) shows
        // "Bitrate 800", while text with no args is shown unchanged.
        Runnable toast = () -> Toast.makeText(this,
                (args.length == 0) ? text : String.format(Locale.US, text, args),
                duration
        ).show();
        // Toasts must be made and shown on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(toast);
        } else {
            toast.run();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Sets the spinner from the new configuration: 1 for landscape, 0 otherwise.
        orientationSpinner.setSelectedPosition(landscape ? 1 : 0);

        // Padding is read again from dimension resources, which can differ per configuration. The
        // int cast truncates any fraction.
        final int horizontalPadding = (int) getResources().getDimension(R.dimen.recorder_horizontal_margin);
        final int verticalPadding = (int) getResources().getDimension(R.dimen.recorder_vertical_margin);
        View container = findViewById(R.id.container);
        container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
