/*
 * Static lookups over MediaCodecList and the constants of MediaCodecInfo.CodecProfileLevel.
 * EncoderLoader runs getEncoders off the main thread and hands the array to an EncodersListener on
 * it. profileName turns a profile and level into constant names, and findProfile parses them back.
 * loadAacProfiles fills aacProfiles from the AACObject constants.
 */
package app.recorder.config;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The platform's encoders and the names of their profiles. A profile name is made of the
 * CodecProfileLevel constant names, e.g. "AVCProfileHigh-AVCLevel41" or "AACObjectLC", and
 * findProfile reads such a name back.
 */
public final class CodecLookup {
    public static final SparseArray<String> colorFormatNames = new SparseArray<>();
    /**
     * Maps a value to its constant name; stays empty until loadAacProfiles runs.
     */
    public static final SparseArray<String> aacProfiles = new SparseArray<>();

    public interface EncodersListener {
        void onEncodersLoaded(MediaCodecInfo[] encoders);
    }

    /** Looks the encoders of one type up in the background and hands them to the listener. */
    public static class EncoderLoader extends AsyncTask<String, Void, MediaCodecInfo[]> {
        public final EncodersListener listener;

        public EncoderLoader(EncodersListener listener) {
            this.listener = listener;
        }

        @Override
        protected MediaCodecInfo[] doInBackground(String... mimeTypes) {
            // Only the first argument is used.
            return getEncoders(mimeTypes[0]);
        }

        @Override
        protected void onPostExecute(MediaCodecInfo[] encoders) {
            // Runs on the main thread, so the listener can touch views.
            listener.onEncodersLoaded(encoders);
        }
    }

    /** Every encoder that takes mimeType, in the platform's order; empty when there is none. */
    public static MediaCodecInfo[] getEncoders(String mimeType) {
        ArrayList<MediaCodecInfo> encoders = new ArrayList<>();
        // ALL_CODECS lists every codec, not only those meant for regular playback and recording.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        encoders.add(info);
                        // The break adds a codec once, even if it lists the type twice; types
                        // compare ignoring case.
                        break;
                    }
                }
            }
        }
        return encoders.toArray(new MediaCodecInfo[0]);
    }

    public static String profileName(MediaCodecInfo.CodecProfileLevel level) {
        // A value with no matching constant becomes hex: a level of 255 gives "0xff", which
        // findProfile reads back as 255.
        return constantName("AVCProfile", level.profile) + "-" + constantName("AVCLevel", level.level);
    }

    public static void loadAacProfiles() {
        for (Field field : MediaCodecInfo.CodecProfileLevel.class.getFields()) {
            if (field.getName().startsWith("AACObject")) {
                try {
                    // When two constants share a value, the one getFields returns later stays, and
                    // that order is not specified.
                    aacProfiles.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    /**
     * "Default" and "" give null. Otherwise the profile constant named before the "-" and the level
     * constant after it (0 when there is none); an unknown name throws.
     */
    public static MediaCodecInfo.CodecProfileLevel findProfile(String name) {
        if (name == null || name.isEmpty() || "Default".equals(name)) {
            return null;
        }
        String[] parts = name.split("-");
        try {
            MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
            level.profile = constantValue(parts[0]);
            level.level = parts.length > 1 ? constantValue(parts[1]) : 0;
            return level;
        } catch (ReflectiveOperationException e) {
            // An unknown constant name is rethrown with the whole name as the message.
            throw new IllegalArgumentException(name, e);
        }
    }

    private static int constantValue(String name) throws ReflectiveOperationException {
        // Parsed as long and cast, so "0xffffffff" comes back as -1, as Integer.toHexString(-1)
        // writes it; malformed hex throws NumberFormatException unwrapped.
        return name.startsWith("0x") ? (int) Long.parseLong(name.substring(2), 16)
                : MediaCodecInfo.CodecProfileLevel.class.getField(name).getInt(null);
    }

    /** The name of the CodecProfileLevel constant with this prefix and value, or the value in hex. */
    private static String constantName(String prefix, int value) {
        for (Field field : MediaCodecInfo.CodecProfileLevel.class.getFields()) {
            try {
                // Only int fields whose name starts with prefix count; among constants sharing a
                // value, the first in getFields order wins.
                if (field.getName().startsWith(prefix) && field.getType() == int.class && field.getInt(null) == value) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return "0x" + Integer.toHexString(value);
    }
}
