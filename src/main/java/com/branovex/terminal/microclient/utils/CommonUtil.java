/*
 * Returns the version code of any installed package by name; a missing package raises
 * NameNotFoundException to the caller instead of yielding a default.
 */
package com.branovex.terminal.microclient.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CommonUtil {

    /**
     * 
     * 功能：获取指定包名的版本号
     * 
     * @param pkgName
     * @return int
     */
    public static int getVersionCode(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        return packageInfo.versionCode;
    }
}
