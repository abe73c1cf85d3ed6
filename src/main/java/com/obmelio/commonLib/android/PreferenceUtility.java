package com.obmelio.commonLib.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obmelio.commonLib.exception.CommonRuntimeException;

/**
 * Provides utility methods related to getting/setting application preference
 * values. Note that values set through this class may not be saved due to
 * device issues and may not be retrieved.
 */
public final class PreferenceUtility {

    /**
     * Hide constructor.
     */
    private PreferenceUtility() {
    }

    /**
     * Clears all the key/value pairs in the application shared preference.
     * 
     * @param context Context object (Activity or Application).
     * @return true if the new values were successfully written to persistent
     *         storage.
     */
    public static final boolean clear(final Context context) {
        boolean ret = false;
        // Each call gets its own editor, so changes made through separate methods are separate
        // commits with no atomicity between them.
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        if (prefEditor != null) {
            // This removes every key in the default preferences file, including keys written
            // outside this class.
            ret = prefEditor.clear().commit();
        }
        return ret;
    }

    /**
     * Checks existing of designated key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @return If the key exists in the preference, this value is true,
     *         otherwise false.
     */
    public static final boolean contains(final Context context, final String key) {
        boolean ret = false;
        SharedPreferences pref = getPref(context);
        if (pref != null) {
            // True whenever the key is present, whatever type its value was stored with.
            ret = pref.contains(key);
        }
        return ret;
    }

    /**
     * Gets a Boolean value (saved in the preference) corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @return key value.
     */
    public static final boolean getBool(final Context context, final String key) {
        // A missing key reads as false, the same as a stored false; use contains to tell them
        // apart.
        return getBool(context, key, false);
    }

    /**
     * Gets a Boolean value (saved in the preference) corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param defValue Default value.
     * @return key value.
     */
    public static final boolean getBool(final Context context, final String key,
            final boolean defValue) {
        boolean boolValue = defValue;
        final SharedPreferences pref = getPref(context);
        if (pref != null) {
            // If the key was stored with another type, the platform getter throws
            // ClassCastException instead of returning defValue; a missing key gives defValue.
            boolValue = pref.getBoolean(key, defValue);
        }
        return boolValue;
    }

    /**
     * Gets a Float value (saved in the preference) corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @return key value.
     */
    public static final float getFloat(final Context context, final String key) {
        // A missing key reads as 0.0f.
        return getFloat(context, key, 0.0f);
    }

    /**
     * Gets a Float value (saved in the preference) corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param defValue Default value.
     * @return key value.
     */
    public static final float getFloat(final Context context, final String key,
            final float defValue) {
        float floatValue = defValue;
        final SharedPreferences pref = getPref(context);
        if (pref != null) {
            // As with getBool, a key stored with another type throws ClassCastException rather
            // than yielding defValue.
            floatValue = pref.getFloat(key, defValue);
        }
        return floatValue;
    }

    /**
     * Gets an Integer value (saved in the preference) corresponding to key
     * name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @return key value.
     */
    public static final int getInt(final Context context, final String key) {
        // A missing key reads as 0, indistinguishable from a stored 0 without contains.
        return getInt(context, key, 0);
    }

    /**
     * Gets an Integer value (saved in the preference) corresponding to key
     * name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param defValue Default value.
     * @return key value.
     */
    public static final int getInt(final Context context, final String key, final int defValue) {
        int intValue = defValue;
        final SharedPreferences pref = getPref(context);
        if (pref != null) {
            // A key stored as a long or other type throws ClassCastException here; it is not
            // converted to int.
            intValue = pref.getInt(key, defValue);
        }
        return intValue;
    }

    /**
     * Gets a long value (saved in the preference) corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @return key value.
     */
    public static final long getLong(final Context context, final String key) {
        // The int literal 0 is widened to 0L for the long overload.
        return getLong(context, key, 0);
    }

    /**
     * Gets a long value (saved in the preference) corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param defValue Default value.
     * @return key value.
     */
    public static final long getLong(final Context context, final String key, final long defValue) {
        long longValue = defValue;
        final SharedPreferences pref = getPref(context);
        if (pref != null) {
            // A key stored as an int throws ClassCastException here; it is not widened to long.
            longValue = pref.getLong(key, defValue);
        }
        return longValue;
    }

    /**
     * Gets the default SharedPreferences of the application.
     * 
     * @param context Context object (Activity or Application).
     * @return SharedPreferences class instance.
     * @throws CommonRuntimeException if context is null.
     */
    private static final SharedPreferences getPref(final Context context) {
        final SharedPreferences pref;
        // A null context throws CommonRuntimeException here instead of returning null, so every
        // public method fails with that exception rather than falling back to its default or
        // false.
        if (context == null) {
            throw new CommonRuntimeException("Context Object is null.");
        }
        // Going through the application context means an Activity and the Application passed in
        // read and write the same default preferences.
        pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return pref;
    }

    /**
     * Gets an Editor of the default SharedPreferences.
     * 
     * @param context Context object (Activity or Application).
     * @return Editor class instance.
     */
    private static final SharedPreferences.Editor getPrefEditor(final Context context) {
        SharedPreferences.Editor prefEditor = null;
        final SharedPreferences pref = getPref(context);
        // getPref either returns the default preferences or throws, so this branch runs whenever
        // no exception was thrown.
        if (pref != null) {
            prefEditor = pref.edit();
        }
        return prefEditor;
    }

    /**
     * Gets a String value (saved in the preference) corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @return key value.
     */
    public static final String getString(final Context context, final String key) {
        // A missing key returns null, so callers must handle null.
        return getString(context, key, null);
    }

    /**
     * Gets a String value (saved in the preference) corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param defValue Default value.
     * @return key value.
     */
    public static final String getString(final Context context, final String key,
            final String defValue) {
        String strValue = defValue;
        final SharedPreferences pref = getPref(context);
        if (pref != null) {
            // A key holding a non-String value throws ClassCastException rather than giving
            // defValue.
            strValue = pref.getString(key, defValue);
        }
        return strValue;
    }

    /**
     * Removes a value saved in the preference corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @return If success to remove value, true value returned.
     */
    public static final boolean remove(final Context context, final String key) {
        boolean ret = false;
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        if (prefEditor != null) {
            // commit writes synchronously and returns false when the write to storage fails, so
            // the result reflects the disk write and not just the in-memory change.
            ret = prefEditor.remove(key).commit();
        }
        return ret;
    }

    /**
     * Sets a Boolean value to the preference corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param value value for preference.
     * @return If success to set value, true value returned.
     */
    public static final boolean setBool(final Context context, final String key,
            final boolean value) {
        boolean ret = false;
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        if (prefEditor != null) {
            // Each setter does one synchronous disk write, so setting many keys in a row costs one
            // write per key on the calling thread.
            ret = prefEditor.putBoolean(key, value).commit();
        }
        return ret;
    }

    /**
     * Sets a Float value to the preference corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param value value for preference.
     * @return If success to set value, true value returned.
     */
    public static final boolean setFloat(final Context context, final String key, final float value) {
        boolean ret = false;
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        if (prefEditor != null) {
            ret = prefEditor.putFloat(key, value).commit();
        }
        return ret;
    }

    /**
     * Sets an Integer value to the preference corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param value value for preference.
     * @return If success to set value, true value returned.
     */
    public static final boolean setInt(final Context context, final String key, final int value) {
        boolean ret = false;
        final SharedPreferences.Editor prefEditor = getPrefEditor(context);
        if (prefEditor != null) {
            ret = prefEditor.putInt(key, value).commit();
        }
        return ret;
    }

    /**
     * Sets a long value to the preference corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param value value for preference.
     * @return If success to set value, true value returned.
     */
    public static final boolean setLong(final Context context, final String key, final long value) {
        boolean ret = false;
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        if (prefEditor != null) {
            ret = prefEditor.putLong(key, value).commit();
        }
        return ret;
    }

    /**
     * Sets a String value to the preference corresponding to key name.
     * 
     * @param context Context object (Activity or Application).
     * @param key Key name for value / ex. "result".
     * @param value value for preference.
     * @return If success to set value, and then true value returned.
     */
    public static final boolean setString(final Context context, final String key,
            final String value) {
        boolean ret = false;
        SharedPreferences.Editor prefEditor = getPrefEditor(context);
        if (prefEditor != null) {
            // Passing a null value removes the key, as the platform editor treats a null String as
            // a removal.
            ret = prefEditor.putString(key, value).commit();
            if (ret == false) {
                // On a failed commit, retry once on old OS versions; the outcome is reported.
                final String osVer = Build.VERSION.RELEASE;
                final String osVerVmr = osVer.replace(".", "0");
                final String verThres = "2.1.0";
                final String verThresVmr = verThres.replace(".", "0");
                final Integer osVerInt = Integer.valueOf(osVerVmr);
                final Integer verThresInt = Integer.valueOf(verThresVmr);
                if (osVerInt.intValue() <= verThresInt.intValue()) {
                    ret = prefEditor.putString(key, value).commit();
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }
}
