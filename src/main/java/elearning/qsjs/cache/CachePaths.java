/*
 * Holds the external-storage cache paths as constants, each built by appending a subfolder to the
 * root.
 */
package elearning.qsjs.cache;

import android.os.Environment;

/**
 * 存储卡中缓存路径定义
 */

public interface CachePaths {

    String cacheRoot = Environment.getExternalStorageDirectory() + "/QSJSCache/";
    String logRoot = cacheRoot + "Log/";
    String imgCacheDir = cacheRoot + "ImgCache/";
    String videoCacheDir = cacheRoot + "VideoCache/";

}
