/*
 * Reads and writes strings, booleans and ints in Android SharedPreferences through a lazily
 * created shared instance. Values go to a private file named by NAME unless a caller passes its
 * own settingName. Each write opens an editor, applies one change and commits on the calling
 * thread, returning whether the write succeeded. Reads fall back to null, false or 0 when a key is
 * absent. One getStringValue overload takes no Context and uses RFApplication.context instead.
 */
package com.britevel.crv.mss.rfHelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.britevel.crv.mss.rfHelper.RFApplication;

public class SharePreferencesUtils {
    private static final String NAME = "com.cre.rf";
    private static SharePreferencesUtils instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards; it carries
     * no per-instance state.
     */
    public static SharePreferencesUtils getInstance() {
        if (instance == null) {
            instance = new SharePreferencesUtils();
        }
        return instance;
    }


    public boolean save(Context context, String key, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        shared.putString(key, value);
        // commit writes synchronously and returns false if the write did not reach storage, so
        // callers can check the result.
        return shared.commit();
    }

    /**
     * Targets the file named by settingName, so a value saved here is only read back by the
     * getStringValue overload given the same name.
     */
    public boolean save(Context context, String settingName, String key, String value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(settingName, Context.MODE_PRIVATE).edit();
        shared.putString(key, value);
        return shared.commit();
    }

    public boolean save(Context context, String key, boolean value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        shared.putBoolean(key, value);
        return shared.commit();
    }

    public boolean save(Context context, String key, int value) {
        SharedPreferences.Editor shared = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        shared.putInt(key, value);
        return shared.commit();
    }

    public String getStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Returns null when the key was never saved or was removed.
        return sp.getString(key, null);
    }

    public String getStringValue(Context context, String settingName, String key) {
        SharedPreferences sp = context.getSharedPreferences(settingName, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * Needs RFApplication.context to be set, because no Context is passed in.
     */
    public String getStringValue(String key) {
        SharedPreferences sp = RFApplication.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * A missing key reads as false; use the three-argument overload when absence should mean
     * something else.
     */
    public boolean getBooleanValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }
    public boolean getBooleanValue(Context context, String key,boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public int getIntValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // An absent key reads as 0, so a stored 0 and a missing key look alike; contairn can tell
        // them apart.
        return sp.getInt(key, 0);
    }

    public boolean contairn(Context context, String strKey) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.contains(strKey);
    }

    public boolean remove(Context context, String strKey) {
        SharedPreferences.Editor sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        sp.remove(strKey);
        return sp.commit();
    }

    public void cleanUp(Context context){
        SharedPreferences.Editor sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        // Empties only the NAME file, so files written through a custom settingName keep their
        // values; the commit result is discarded.
        sp.clear().commit();
    }

}
