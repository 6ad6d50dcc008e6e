/*
 * Reads and writes three values in the app's default SharedPreferences: whether resident mode is
 * on, when it was last recorded, and the last news id seen. Each setter writes with commit, so the
 * value is on disk when it returns.
 */
package com.branovex.terminal.microclient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {
    // 内存常驻使用
    private static final String MEMORY_OPEN_STATUS = "open_status"; 
    private static final String MEMORY_TIME = "memory_time"; // 内存上次添加时间

    // 常驻通知栏的时候使用广告ID判断是否是last new
    private static final String LAST_NEWS_ID = "news_id";

    /**
     * 判断是否常驻内存
     * */
    public static boolean isMemOpen(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reports true until setMemOpenStatus has stored something.
        return preferences.getBoolean(MEMORY_OPEN_STATUS, true);
    }

    public static void setMemOpenStatus(Context context, int mem_open_status) {
        // Any nonzero status means open; for example, 2 stores true and 0 stores false.
        boolean isOpen = (mem_open_status != 0);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(MEMORY_OPEN_STATUS, isOpen).commit();
    }

    public static long getMemLastTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(MEMORY_TIME, 0);
    }

    public static void setMemLastTime(Context context) {
        // Stores the current wall-clock time in milliseconds; getMemLastTime returns 0 before the
        // first call.
        long time = System.currentTimeMillis();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(MEMORY_TIME, time).commit();
    }

    /**
     * Returns 0 until setLastNewsId has run.
     */
    public static long getLastNewsId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(LAST_NEWS_ID, 0);
    }

    public static void setLastNewsId(Context context, long newsId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(LAST_NEWS_ID, newsId).commit();
    }
}
