/*
 * Classifies an Android NetworkInfo as Wi-Fi, a known mobile subtype or unknown. Each constant
 * carries a numeric id, a short name and a Chinese description, and getNetworkType is the only way
 * a constant is chosen.
 */
package com.branovex.terminal.microclient.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型 ，枚举项定义请参考TelephonyManager类
 * 
 */
public enum NetworkType {
    /**
     * Mobile constants use the TelephonyManager subtype number as id, so 7 and 14 have no
     * constant. Several constants share a name such as ct3g, so the name alone doesn't tell them
     * apart.
     */
    SUB_TYPE1(1, "cu2g", "联通2G"),
    SUB_TYPE2(2, "cm2g", "移动2G"),
    SUB_TYPE3(3, "cu3g", "联通3G"),
    SUB_TYPE4(4, "ct2g", "电信2G"),
    SUB_TYPE5(5, "ct3g", "电信3G"),
    SUB_TYPE6(6, "ct3g", "电信3G"),
    SUB_TYPE8(8, "cu3g", "联通3G"),
    SUB_TYPE9(9, "HSUPA", "HSUPA"),
    SUB_TYPE10(10, "HSPA", "HSPA"),
    SUB_TYPE11(11, "IDEN", "IDEN"),
    SUB_TYPE12(12, "ct3g", "电信3G"),
    SUB_TYPE13(13, "LTE", "LTE"),
    SUB_TYPE15(15, "HSPAP", "HSPAP"),
    /**
     * There are two unknown values: -2 for a mobile link whose subtype has no case below, and -1
     * for a null NetworkInfo or a connection that is neither Wi-Fi nor mobile.
     */
    UNKNOW_SUB_TYPE(-2, "unknow", "未知类型"),
    UNKNOW_TYPE(-1, "unknow", "未知类型"),
    WIFI_TYPE(0, "wifi", "wifi网络");

    private int id;

    private String name;

    private String desc;

    private NetworkType(int id, String name, String desc) {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取网络类型
     * 
     * @param netInfo
     * @return
     */
    public static NetworkType getNetworkType(NetworkInfo netInfo) {
        // A null NetworkInfo maps to UNKNOW_TYPE rather than throwing.
        if (netInfo == null) {
            return UNKNOW_TYPE;
        }

        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI_TYPE;
        } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Subtypes without a case, such as NETWORK_TYPE_1xRTT, break out of the switch and
            // return UNKNOW_SUB_TYPE.
            switch (netInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return SUB_TYPE1;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return SUB_TYPE2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return SUB_TYPE3;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return SUB_TYPE4;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return SUB_TYPE5;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return SUB_TYPE6;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return SUB_TYPE8;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return SUB_TYPE9;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return SUB_TYPE10;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return SUB_TYPE11;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return SUB_TYPE12;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return SUB_TYPE13;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return SUB_TYPE15;
            default:
                break;
            }
            return UNKNOW_SUB_TYPE;
        }

        // Other connection types, such as Bluetooth or Ethernet, also land here.
        return UNKNOW_TYPE;
    }

}
