package welnoren.dri.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and driver profile, all in one SharedPreferences file.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "driver_prefs";
    private SharedPreferences mPrefs;

    public PrefsHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void savePref(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void savePref(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The stored value, or defaultValue when the key was never stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T getPref(String key, T defaultValue) {
        Object value = mPrefs.getAll().get(key);
        return value != null ? (T) value : defaultValue;
    }

    /**
     * The stored value, or "" when the key was never stored.
     */
    public Object getPref(String key) {
        return getPref(key, "");
    }

    public void clearAllPref() {
        mPrefs.edit().clear().apply();
    }
}
