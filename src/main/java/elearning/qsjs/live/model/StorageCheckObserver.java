/*
 * Receives each periodic storage check result, true when storage is not low.
 */
package elearning.qsjs.live.model;

public interface StorageCheckObserver {
    void callbackStorageStatus(boolean isStorageNormal);
}
