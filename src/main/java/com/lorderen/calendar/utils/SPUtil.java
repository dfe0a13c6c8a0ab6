package com.lorderen.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SPUtil {

    private static final String FILE_NAME = "calendar_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object val) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (val instanceof String) {
            editor.putString(key, (String) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        } else {
            editor.putString(key, String.valueOf(val));
        }
        editor.apply();
    }

    /**
     * 取值的类型跟默认值相同
     */
    public static Object get(Context context, String key, Object defaultVal) {
        SharedPreferences preferences = getPreferences(context);
        if (defaultVal instanceof String) {
            return preferences.getString(key, (String) defaultVal);
        } else if (defaultVal instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultVal);
        } else if (defaultVal instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultVal);
        } else if (defaultVal instanceof Float) {
            return preferences.getFloat(key, (Float) defaultVal);
        } else if (defaultVal instanceof Long) {
            return preferences.getLong(key, (Long) defaultVal);
        }
        return defaultVal;
    }

    /**
     * 对象序列化后以 Base64 文本保存，null 删除该项
     */
    public static void putObject(Context context, String key, Serializable object) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (object == null) {
            editor.remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getObject(Context context, String key) {
        String text = getPreferences(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
