package elearning.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储卡剩余空间检查
 */
public class StorageUtil {

    /**
     * True when the free space on external storage is below the limit in MB.
     */
    public static boolean isStorageLow(int limitMb) {
        return getAvailableBytes() < limitMb * 1024L * 1024L;
    }

    public static boolean hasEnoughStorage(int limitMb) {
        return !isStorageLow(limitMb);
    }

    private static long getAvailableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
