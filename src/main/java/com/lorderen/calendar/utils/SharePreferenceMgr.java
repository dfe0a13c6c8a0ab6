/*
 * Reads and writes single values in one private SharedPreferences file, choosing the typed getter
 * or putter from the runtime class of the value passed in. Writes go through a nested helper that
 * looks up Editor.apply once by reflection and falls back to commit when that lookup or call
 * fails.
 */
package com.lorderen.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharePreferenceMgr {
    /**
     * The val argument is both the default and the type selector: getValue(ctx, "k", 0) returns an
     * Integer, or 0 when the key is absent. A null val or any other class returns null without
     * reading, and a stored value of another type makes the typed getter throw ClassCastException.
     */
    public static Object getValue(Context context, String key, Object val) {
        String name = "jjj_app";
        int mode = Context.MODE_PRIVATE;
        SharedPreferences preferences = context.getSharedPreferences(name, mode);
        if (val instanceof String) {
            return preferences.getString(key, (String)val);
        } else if (val instanceof Integer) {
            return preferences.getInt(key, (Integer)val);
        } else if (val instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean)val);
        } else if (val instanceof Float) {
            return preferences.getFloat(key, (Float)val);
        } else if (val instanceof Long) {
            return preferences.getLong(key, (Long)val);
        }
        return null;
    }

    public static void putValue(Context context, String key, Object val) {
        String name = "jjj_app";
        int mode = Context.MODE_PRIVATE;
        SharedPreferences preferences = context.getSharedPreferences(name, mode);
        SharedPreferences.Editor editor = preferences.edit();
        if (val instanceof String) {
            editor.putString(key, (String) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer)val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean)val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float)val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long)val);
        } else {
            // Any other non-null type is stored as its toString text, so it must be read back with
            // a String default; a null val reaches this branch and fails here because it matches
            // no instanceof.
            editor.putString(key, val.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the helper class is initialised; null means every write takes the
         * commit path.
         */
        private static final Method applyMethod = findApplyMethod();

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            // Reached when apply was not found or its reflective call threw, so the write still
            // happens, synchronously.
            editor.commit();
        }

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
