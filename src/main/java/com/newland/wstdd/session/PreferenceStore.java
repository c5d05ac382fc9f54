/*
 * Stores strings and serializable lists in the SharedPreferences file "SpUtil". putObject turns a
 * list into a string value through Java serialization and Base64, and getObject reverses that.
 * saveList and getList wrap those two and swallow their exceptions.
 */
package com.newland.wstdd.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 保存用户信息
 */
public class PreferenceStore {
    /**
     * Bound from the first Context passed in and reused for every later call, whatever Context
     * those calls pass.
     */
    private static SharedPreferences preferences;

    public PreferenceStore() {
    }

    private static SharedPreferences getPreferences(Context context) {
        if(preferences == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            preferences = context.getSharedPreferences("SpUtil", 0);
        }

        return preferences;
    }

    public static String getString2(Context context, String key){
        // A missing key yields an empty string, which getObject treats as no stored object.
        return getPreferences(context).getString(key, "");
    }

    /**
     * 将对象序列化后以 Base64 字符串保存
     */
    private static void putObject(Context context, String key, Object value) throws IOException{
        // A null value writes nothing, so any earlier value under the key stays.
        if(value != null) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(value);
            String encoded = new String(Base64.encode(byteStream.toByteArray(), 0));
            byteStream.close();
            objectStream.close();
            putString(context, key, encoded);
        }
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        // commit writes synchronously, blocking the calling thread until the file is saved.
        editor.commit();
    }

    public static <E extends Serializable> List<E> getList(Context context, String key) {
        Object list = null;

        try {
            // The cast does not check element types; a stored non-List object throws
            // ClassCastException, which is caught here.
            list = (List)getObject(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when the key is absent, unreadable or not a List.
        return (List)list;
    }

    /**
     * 读取 Base64 字符串并反序列化为对象
     */
    private static Object getObject(Context context, String key) throws IOException, ClassNotFoundException {
        String encoded = getString2(context, key);
        Object value = null;
        if(!TextUtils.isEmpty(encoded)) {
            // Flag 0 is Base64.DEFAULT, matching the encoding used in putObject.
            byte[] bytes = Base64.decode(encoded.getBytes(), 0);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectStream = new ObjectInputStream(byteStream);
            value = objectStream.readObject();
            byteStream.close();
            objectStream.close();
        }

        return value;
    }

    public void saveList(Context context, String key, List<? extends Serializable> list) {
        try {
            putObject(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
