/*
 * Static helpers around one private SharedPreferences file named "share_data". The typed getter or
 * setter is chosen from the runtime class of the value or default. Writes go through EditorCompat,
 * which calls apply through reflection when Editor has that method and commit otherwise.
 */
package com.rensadex.multitypeadapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPrefs {
    public static final String PREFS_NAME = "share_data";
    //用来保存列表样式
    public static final String KEY_LIST_STYLE = "listStyle";
    public static final String KEY_BIG_IMAGE_3G4G = "3G4GUseBigImage";//2g/3g/4g网络，使用大图

    private static class EditorCompat {
        /**
         * Looked up once when the class is first used. It is null when Editor has no apply method.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * If the reflective call fails with any of the three caught exceptions, or apply was not
         * found, it falls through to a synchronous commit.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (null != applyMethod) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                ;
            } catch (InvocationTargetException e) {
                ;
            } catch (IllegalAccessException e) {
                ;
            }
            editor.commit();
        }
    }

    /**
     * The value's class picks the typed put. Any other object is stored as its toString, so a null
     * value throws NullPointerException.
     */
    public static void putValue(Context context, String key, Object defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (defValue instanceof String) {
            editor.putString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            editor.putInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            editor.putBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            editor.putFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            editor.putLong(key, (Long) defValue);
        } else {
            editor.putString(key, defValue.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * The class of defValue picks the typed getter, so a default of another class returns null
     * even when the key exists. A stored value of a different type makes the SharedPreferences
     * getter throw ClassCastException.
     */
    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return settings.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return settings.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return settings.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return settings.getLong(key, (Long) defValue);
        } else {
            return null;
        }
    }

    public static void removeValue(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * Removes every key in "share_data", not only the keys this class defines.
     */
    public static void clearValues(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    public static boolean containsKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    /**
     * Returns a map of every entry in the "share_data" file, typed as SharedPreferences stored it.
     */
    public static Map<String, ?> getAllValues(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getAll();
    }
}
