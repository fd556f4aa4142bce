/*
 * Stores and reads single values in named private SharedPreferences files. The typed call is
 * chosen from the runtime class of the value or of the default. put and get forward to putPref and
 * getPref, and contains2 checks whether a key exists.
 */
package midatix.github.com.base_libs.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    // 按 value 的类型存储, 支持 String Integer Boolean Float Long
    public static void putPref(Context cxt , String name, String what , Object value){
        // The simple class name selects the typed writer. A null value throws here. An unsupported
        // type such as Double writes nothing, but commit still runs.
        String type = value.getClass().getSimpleName();

        SharedPreferences sp = cxt.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if("String".equals(type)){
            editor.putString(what, (String) value);
        }
        else if("Integer".equals(type)){
            editor.putInt(what, (Integer) value);
        }
        else if("Boolean".equals(type)){
            editor.putBoolean(what, (Boolean) value);
        }
        else if("Float".equals(type)){
            editor.putFloat(what, (Float) value);
        }
        else if("Long".equals(type)){
            editor.putLong(what, (Long) value);
        }
        // commit writes to disk before returning, on the calling thread.
        editor.commit();
    }

    public static Object getPref(Context cxt , String mapName , String what , Object defaultValue){
        // The default's type selects the reader. If a different type is stored under the key,
        // SharedPreferences throws ClassCastException. An unsupported default type returns null.
        String type = defaultValue.getClass().getSimpleName();

        SharedPreferences sp = cxt.getSharedPreferences(mapName, Context.MODE_PRIVATE);

        if("String".equals(type)){
            return sp.getString(what, (String) defaultValue);
        }
        else if("Integer".equals(type)){
            return sp.getInt(what, (Integer) defaultValue);
        }
        else if("Boolean".equals(type)){
            return sp.getBoolean(what, (Boolean) defaultValue);
        }
        else if("Float".equals(type)){
            return sp.getFloat(what, (Float) defaultValue);
        }
        else if("Long".equals(type)){
            return sp.getLong(what, (Long) defaultValue);
        }

        return null;
    }

    public static void put(Context cxt, String name, String what, Object value) {
        putPref(cxt, name, what, value);
    }

    public static Object get(Context cxt, String mapName, String what, Object defaultValue) {
        return getPref(cxt, mapName, what, defaultValue);
    }

    /**
     * True for a key of any stored type, even when it differs from the one later requested.
     */
    public static boolean contains2(Context cxt, String name , String key){
        SharedPreferences sp = cxt.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.contains(key);
    }
}
