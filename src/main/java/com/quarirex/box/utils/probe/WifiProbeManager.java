package com.quarirex.box.utils.probe;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.quarirex.box.sskcloudApplication;

/**
 * The phone's own Wi-Fi network, for the search for a box on the LAN.
 */
public class WifiProbeManager {

    /**
     * The first three parts of the phone's Wi-Fi IPv4 address with the trailing dot, e.g.
     * "192.168.1." for 192.168.1.23, so that the caller appends 0..255. Read from the
     * WifiManager's connection info only; "" when the phone has no Wi-Fi address.
     */
    public String getLocAddrPrefix() {
        WifiManager wifiManager = (WifiManager) sskcloudApplication.getApplication().getSystemService(Context.WIFI_SERVICE);
        // WifiInfo holds the address with its first part in the lowest byte.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + ".";
    }
}
