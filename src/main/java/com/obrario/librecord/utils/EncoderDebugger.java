/*
 * Picks the first H.264 encoder in the platform codec list that accepts YUV 4:2:0 planar or
 * semi-planar input, and keeps that encoder's name and color format for a caller that configures a
 * MediaCodec. debug skips decoders and other MIME types and returns as soon as a format matches;
 * width and height appear only in the failure message and play no part in the search.
 */
package com.obrario.librecord.utils;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * 查找本机的H.264硬件编码器及其支持的YUV420输入格式
 */
public class EncoderDebugger {

    public static final String MIME_TYPE = "video/avc";

    private final String encoderName;
    private final int colorFormat;

    private EncoderDebugger(String encoderName, int colorFormat) {
        this.encoderName = encoderName;
        this.colorFormat = colorFormat;
    }

    /**
     * @throws IllegalStateException 没有支持YUV420平面或半平面输入的编码器
     */
    public static EncoderDebugger debug(Context context, int width, int height) {
        // The scan goes in MediaCodecList index order, and within one codec in the order its color
        // formats are reported, so the first match wins even when a later codec would also fit.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(MIME_TYPE)) {
                    continue;
                }
                for (int format : info.getCapabilitiesForType(type).colorFormats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                            || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        return new EncoderDebugger(info.getName(), format);
                    }
                }
            }
        }
        throw new IllegalStateException("No " + MIME_TYPE + " encoder for " + width + "x" + height);
    }

    public String getEncoderName() {
        return encoderName;
    }

    public int getEncoderColorFormat() {
        return colorFormat;
    }
}
