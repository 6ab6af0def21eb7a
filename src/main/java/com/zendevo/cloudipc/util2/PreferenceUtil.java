/*
 * Stores and reads typed values in the private shared preferences file named cloudipc; putValues
 * writes many pairs in one commit, and the getters each read one key back with a default.
 */
package com.zendevo.cloudipc.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {


    /**
     * 保存数据(通用)
     */

    public static boolean putValues(Context context, String[] keys, Object[] values) {
        // keys and values are matched by index, so keys needs at least values.length entries; any
        // exception, such as a null value or too few keys, returns false.
        if (context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                for (int i = 0; i < values.length; i++) {
                    // Types are matched by simple class name, so a Double or a Short, for example,
                    // returns false before commit, and none of the pairs from that call are saved.
                    String classType = values[i].getClass().getSimpleName();
                    if (classType.equals("String")) {
                        editor.putString(keys[i], values[i].toString());
                    } else if (classType.equals("Integer")) {
                        editor.putInt(keys[i], Integer.parseInt(values[i].toString()));
                    } else if (classType.equals("Float")) {
                        editor.putFloat(keys[i], Float.parseFloat(values[i].toString()));
                    } else if (classType.equals("Boolean")) {
                        editor.putBoolean(keys[i], Boolean.parseBoolean(values[i].toString()));
                    } else if (classType.equals("Long")) {
                        editor.putLong(keys[i], Long.parseLong(values[i].toString()));
                    } else {
                        return false;
                    }
                }
                // commit writes synchronously; true is returned whatever commit itself reports.
                editor.commit();
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }


    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }


    public static Boolean getBoolean2(Context context, String key, Boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }


    /**
     * The int default widens to long; a key stored with putInt would make getLong throw
     * ClassCastException.
     */
    public static long getLong2(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }
}
