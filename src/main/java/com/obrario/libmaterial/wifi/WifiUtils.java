package com.obrario.libmaterial.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * WiFi 地址: the address a browser on the same network opens to reach WebService.
 */
public class WifiUtils {

    /**
     * "http://<WiFi IPv4>:<port>", or null when the phone has no WiFi address.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return null;
        }
        return String.format(Locale.US, "http://%d.%d.%d.%d:%d", ip & 0xff, (ip >> 8) & 0xff,
                (ip >> 16) & 0xff, (ip >> 24) & 0xff, WebService.PORT);
    }
}
