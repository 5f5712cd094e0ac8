package com.obrario.librecord.bean;

/**
 * 录制结果，由Mp4RecorderManager.RecordResultHandler回调
 */
public enum RecordStatus {
    /** 停止录制（不追加），已生成MP4 */
    SUCCESS,
    /** 各段MP4已合成 */
    MERGE_COMPLETE,
    /** 合成失败或没有可合成的内容 */
    MERGE_ERROR,
    /** 本机编码器不可用 */
    ERROR_VIDEO_ENCODER
}
