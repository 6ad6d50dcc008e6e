/*
 * Builds the request URLs for the version check and the resident-memory message from one host
 * prefix.
 */
package com.branovex.terminal.microclient.utils.https;

import android.util.Log;

public class Urls {
    private static final String HOST_URL = "http://gamesite.example/api/touch/";

    public static String HOME_URL = "http://gamesite.example/?p=touch";

    public static String getCheckVersionUrl(int version) {
        return HOST_URL + "check_version.json?" + "version=" + version;
    }

    public static String getMemoryUrl(long newsId) {
        // For example, newsId 42 gives HOST_URL + memory_msg.json?news_id=42, which is also logged
        // at debug level.
        String url = HOST_URL + "memory_msg.json?" + "news_id=" + newsId;
        Log.d("url", "常驻内存:" + url);
        return url;
    }
}
