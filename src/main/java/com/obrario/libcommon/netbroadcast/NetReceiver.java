/*
 * On each connectivity broadcast, onReceive recomputes the network state from ConnectivityManager
 * and pushes the same int to every observer. The observer list is static, so registrations outlive
 * any single receiver instance the system creates. The static helpers run the same check on
 * demand, and getNetStatusName turns a status into a message.
 */
package com.obrario.libcommon.netbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化广播（清单中注册），把新的网络状态通知给所有已注册的观察者
 */
public class NetReceiver extends BroadcastReceiver {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /**
     * Copy-on-write, so observers may unregister themselves during a callback without breaking the
     * loop.
     */
    private static final List<NetObsover> obsovers = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored even if the receiver is declared for them.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int status = getNetStatus(context);
            for (NetObsover obsover : obsovers) {
                obsover.callbackNetStatus(status);
            }
        }
    }

    public static void registerObsover(NetObsover obsover) {
        if (obsover != null && !obsovers.contains(obsover)) {
            obsovers.add(obsover);
        }
    }

    public static void unregisterObsover(NetObsover obsover) {
        obsovers.remove(obsover);
    }

    /**
     * 当前网络状态：NET_NONE、NET_WIFI或NET_MOBILE
     */
    public static int getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected network that is not Wi-Fi, such as Ethernet or Bluetooth, counts as
        // NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static String getNetStatusName(int netStatus) {
        switch (netStatus) {
            case NET_WIFI:
                return "已切换到WiFi网络";
            case NET_MOBILE:
                return "已切换到移动网络";
            default:
                // An unknown value also gets the disconnected text.
                return "网络连接已断开";
        }
    }

    public static boolean isNetworkError(Context context) {
        return getNetStatus(context) == NET_NONE;
    }

    public static boolean isWifi(Context context) {
        return getNetStatus(context) == NET_WIFI;
    }

    public static boolean isMobile(Context context) {
        return getNetStatus(context) == NET_MOBILE;
    }
}
