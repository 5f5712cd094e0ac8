/*
 * Lazily created process-wide holder for one root path string. getInstance is synchronized so that
 * concurrent first calls still share a single instance, and the path stays null until setRootPath
 * is called.
 */
package com.obrario.libcommon.album.entity;

/**
 * 保存图片根目录的单例
 */
public class PhotoPathsEntity {

    private static PhotoPathsEntity instance;

    private String rootPath;

    public static synchronized PhotoPathsEntity getInstance() {
        if (instance == null) {
            instance = new PhotoPathsEntity();
        }
        return instance;
    }

    private PhotoPathsEntity() {
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
