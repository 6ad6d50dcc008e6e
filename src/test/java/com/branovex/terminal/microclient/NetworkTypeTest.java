/*
 * Checks how NetworkType.getNetworkType maps a NetworkInfo to its constants. Null and unlisted
 * transports such as Ethernet give UNKNOW_TYPE, and Wi-Fi gives WIFI_TYPE. A mobile connection
 * maps by subtype, LTE to SUB_TYPE13, and a subtype it does not list, such as NR, gives
 * UNKNOW_SUB_TYPE.
 */
package com.branovex.terminal.microclient;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.branovex.terminal.microclient.utils.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTypeTest {

    private static NetworkInfo network(int type, int subType) {
        // NetworkInfo has no public constructor, so the shadow builds one. Every instance is
        // connected and available, and only the type and subtype vary.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void mapsConnectionToType() {
        assertEquals(NetworkType.UNKNOW_TYPE, NetworkType.getNetworkType(null));
        assertEquals(NetworkType.WIFI_TYPE, NetworkType.getNetworkType(network(ConnectivityManager.TYPE_WIFI, 0)));
        // TelephonyManager's LTE subtype has the value 13.
        assertEquals(NetworkType.SUB_TYPE13, NetworkType.getNetworkType(
                network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)));
        // NR is newer than any subtype the mapping lists, so only the mobile type is recognised.
        assertEquals(NetworkType.UNKNOW_SUB_TYPE, NetworkType.getNetworkType(
                network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR)));
        assertEquals(NetworkType.UNKNOW_TYPE, NetworkType.getNetworkType(
                network(ConnectivityManager.TYPE_ETHERNET, 0)));
    }
}
