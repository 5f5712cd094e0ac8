/*
 * Declares JNI bindings into a native library for converting, scaling and rotating frames between
 * RGBA, I420 and NV21 layouts; the library loads once when the class is first used. Java arrays
 * cannot be resized by native code, so callers must pass destination arrays already sized for the
 * target format, e.g. width*height*3/2 bytes for I420 or NV21.
 */
package com.obrario.liblive.streaming;

public class YuvUtils {
    static {
        // If the library cannot be loaded, the first use of this class fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("rgbayuv");
    }

    public static native int i420ToRgba(int fourcc, byte[] I420, int gap, byte[] v, int vPixel, byte[] u, int uPixel, int w, int h);

    public static native int i420ToRgba(int fourcc, byte[] I420, byte[] rgba, int w, int h);

    /**
     * ExtVideoCapture passes rgba filled from an ARGB_8888 bitmap and an I420 array of
     * width*height*3/2 bytes; the int result is not checked there.
     */
    public static native int rgbaToI420(int fourcc, byte[] rgba, byte[] I420, int w, int h);

    public static native void i420Scale(byte[] src, int srcWidth, int srcHeight,
                                        byte[] dest, int destWidth, int destHeight,
                                        int mode, boolean isMirrored);

    public static native void rgbaScale(byte[] src, int srcWidth, int srcHeight,
                                        byte[] dest, int destWidth, int destHeight, int mode);

    public static native void nv21Scale(byte[] src, int srcWidth, int srcHeight,
                                        byte[] dest, int destWidth, int destHeight, int mode);

    public static native void i420ToNV21(byte[] I420, byte[] NV21, int width, int height, boolean isMirrored);

    public static native void nv21Toi420(byte[] NV21, byte[] I420, int width, int height, boolean isMirrored);

    public static native void nv21Toi420Rotate(byte[] dst, int width, int height, byte[] src, int mode, boolean isMirrored);

    public static native int rgbaToI420(int fourcc, byte[] rgba, int rgbaPixel,
                                        byte[] y, int yPixel, int w, int h, int limitW, int limitH);
}
