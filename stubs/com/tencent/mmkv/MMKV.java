package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Tencent's MMKV key-value store (not served by the registries here). It keeps each
 * store in a SharedPreferences file named after the store id, so values written by one screen are
 * read by another and survive a restart. Only the members the app calls are here.
 */
public class MMKV implements SharedPreferences {
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context context;
    private final SharedPreferences store;

    /** Called by the native-library loader in the real library; the app hands one in at start. */
    public interface LibLoader {
    }

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    public static String initialize(Context appContext, LibLoader loader) {
        context = appContext.getApplicationContext();
        return context.getFilesDir() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        // The mode and cryptKey are ignored, so the store is a plain private SharedPreferences
        // file, unlike MMKV, which encrypts with a given cryptKey and shares data across processes
        // in MULTI_PROCESS_MODE.
        return new MMKV(context.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, boolean value) {
        return store.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return store.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    /** MMKV is its own editor: each put is stored at once. */
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        encode(key, value);
        // The returned editor is a new editor of the backing file, not this object as in MMKV, so
        // further puts chained on it are stored only after its commit or apply.
        return edit();
    }

    public SharedPreferences.Editor putInt(String key, int value) {
        encode(key, value);
        return edit();
    }

    public SharedPreferences.Editor putString(String key, String value) {
        encode(key, value);
        return edit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    @Override public Map<String, ?> getAll() { return store.getAll(); }
    @Override public String getString(String key, String defValue) { return store.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return store.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return store.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return store.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return store.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return store.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return store.contains(key); }
    /**
     * Puts made through this editor are kept only once commit or apply is called, unlike MMKV,
     * whose edit returns the store itself and writes each put at once.
     */
    @Override public Editor edit() { return store.edit(); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { store.registerOnSharedPreferenceChangeListener(l); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { store.unregisterOnSharedPreferenceChangeListener(l); }
}
