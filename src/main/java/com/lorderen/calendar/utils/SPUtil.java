/*
 * Stores settings in the private preferences file jjj_app. Plain values go through
 * SharePreferenceMgr. putObject and getObject keep a Serializable object in that file as Base64
 * text of its Java serialization bytes. getObject returns null whenever the stored text cannot be
 * turned back into an object.
 */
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

    private static final String FILE_NAME = "jjj_app";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object val) {
        SharePreferenceMgr.putValue(context, key, val);
    }

    /**
     * 取值的类型跟默认值相同
     */
    public static Object get(Context context, String key, Object defaultVal) {
        return SharePreferenceMgr.getValue(context, key, defaultVal);
    }

    /**
     * 对象序列化后以 Base64 文本保存，null 删除该项
     */
    public static void putObject(Context context, String key, Serializable object) {
        // Uses an editor on the same file that getObject reads from.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (object == null) {
            // Null removes the key, so a later getObject returns null.
            editor.remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line, and getObject decodes with the same flag.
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
