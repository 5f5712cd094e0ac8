package com.obrario.libcommon.netbroadcast;

/**
 * 网络状态变化的观察者
 */
public interface NetObsover {

    /**
     * @param netStatus NetReceiver.NET_NONE、NET_WIFI或NET_MOBILE
     */
    void callbackNetStatus(int netStatus);
}
