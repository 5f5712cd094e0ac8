/*
 * Holds the output location and encoder settings read by Mp4RecorderManager; dirPath and name are
 * fixed, while the public defaults can be changed, and each segment reads them when it opens.
 */
package com.obrario.librecord.bean;

/**
 * 录制参数：保存目录、文件名（不含扩展名）及音视频编码参数。
 * 输入为1280x720的YUV帧和44100Hz单声道16位PCM
 */
public class EncoderParams {

    public final String dirPath;
    public final String name;
    /**
     * Incoming frames must match width and height, because each frame is copied to the encoder as
     * is.
     */
    public int width = 1280;
    public int height = 720;
    public int frameRate = 15;
    public int videoBitRate = 1500 * 1000;
    public int sampleRate = 44100;
    public int channelCount = 1;
    public int audioBitRate = 64 * 1000;

    public EncoderParams(String dirPath, String name) {
        this.dirPath = dirPath;
        this.name = name;
    }
}
