/*
 * Stores app settings, timestamps and JSON lists in a private SharedPreferences file named
 * "config". Every accessor loads one shared static handle on first use. Getters then read with a
 * fixed default, and setters write and commit synchronously. A setter and its getter work as a
 * pair only because they use the same key constant.
 */
package com.melnovio.boost.clean.commonutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SharedPreferenceUtil {
    /**
     * The first call loads this handle, and it lasts for the rest of the process. Later calls
     * ignore the Context they are given.
     */
    private static SharedPreferences sp;

    /**
     * Unlike the other keys this one is private, so only setBatteryScanTime and getBatteryScanTime
     * can reach it.
     */
    private static final String SP_KEY_BATTERY_SCAN_TIME = "battery_scan_time";

    public final static String SP_KEY_RAM_PERCENT = "sp_key_ram_present";

    public final static String SP_KEY_BOOST_TIME = "sp_key_boost_time";
    public final static String SP_KEY_SYSTEM_CACHE = "sp_key_system_cache";
    public final static String SP_KEY_CPU_TEMPERATURE = "sp_key_cpu_temperature";

    public final static String SP_KEY_COOL_TIME = "sp_key_cool_time";
    public final static String SP_KEY_CLEAN_TIME = "sp_key_clean_time";
    public final static String SP_KEY_CLEAN_SYSTEM_CACHE_TIME = "sp_key_clean_system_cache_time";

    /**
     * Gson turns the list into a JSON string that replaces any earlier value under key. commit
     * returns a success flag, which this method ignores.
     */
    public static void saveList(Context context, String key, List list) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Returns null when the key is missing or holds an empty string. Because the TypeToken names a
     * raw List, Gson rebuilds the elements as its default types, such as maps for objects and
     * doubles for numbers, and not as the saved classes.
     */
    public static List getList(Context context, String key) {
        List list = null;
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        Gson gson = new Gson();
        String json = sp.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List>() {
            }.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }


    public static int getRamPercent(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Returns 50 until a percentage has been stored.
        return sp.getInt(SP_KEY_RAM_PERCENT, 50);
    }

    public static void setRamPercent(Context context, int percent) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // commit blocks the calling thread until the value has been written.
        sp.edit().putInt(SP_KEY_RAM_PERCENT, percent).commit();
    }

    public static long getBoostTime(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Returns 0 until setBoostTime stores a time.
        return sp.getLong(SP_KEY_BOOST_TIME, 0);
    }

    public static void setBoostTime(Context context, long time) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putLong(SP_KEY_BOOST_TIME, time).commit();
    }

    public static int getCpuTemperature(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Returns 30 until a temperature has been stored.
        return sp.getInt(SP_KEY_CPU_TEMPERATURE, 30);
    }

    public static void setCpuTemperature(Context context, int cpuTemperature) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putInt(SP_KEY_CPU_TEMPERATURE, cpuTemperature).commit();
    }

    public static long getCoolTime(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getLong(SP_KEY_COOL_TIME, 0);
    }

    public static void setCoolTime(Context context, long time) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putLong(SP_KEY_COOL_TIME, time).commit();
    }

    public static long getCleanTime(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getLong(SP_KEY_CLEAN_TIME, 0);
    }

    public static void setCleanTime(Context context, long time) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putLong(SP_KEY_CLEAN_TIME, time).commit();
    }

    public static long getCleanSystemCacheTime(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getLong(SP_KEY_CLEAN_SYSTEM_CACHE_TIME, 0);
    }

    public static void setCleanSystemCacheTime(Context context, long time) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putLong(SP_KEY_CLEAN_SYSTEM_CACHE_TIME, time).commit();
    }

    public static void setBatteryScanTime(Context context, long time) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putLong(SP_KEY_BATTERY_SCAN_TIME, time).commit();
    }

    public static long getBatteryScanTime(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Like the other time getters, this returns 0 when nothing has been stored.
        return sp.getLong(SP_KEY_BATTERY_SCAN_TIME, 0);
    }

    /**
     * getPolicy reports false until setPolicy commits true under this key.
     */
    private static final String SP_KEY_POLICY = "policy";

    public static void setPolicy(Context context, boolean agree) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(SP_KEY_POLICY, agree).commit();
    }

    public static boolean getPolicy(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getBoolean(SP_KEY_POLICY, false);
    }

}
