/*
 * librgbayuv: the colour conversions that com.obrario.liblive.streaming.YuvUtils loads.
 * Only the two functions the app calls are here:
 *   rgbaToI420(fourcc, rgba, i420, w, h)   frames drawn by ExtVideoCapture -> I420 (BT.601)
 *   i420ToNV21(i420, nv21, w, h, mirror)   I420 frames -> NV21 for encoders that want it
 * Built by the pom (exec-maven-plugin, gcc) into target/native/librgbayuv.so.
 */
#include <jni.h>
#include <string.h>

/* The fourcc ExtVideoCapture passes for pixels of an ARGB_8888 Bitmap, which
 * copyPixelsToBuffer writes as the bytes R, G, B, A. */
#define FOURCC_RGBA 16781376

static unsigned char clamp(int v) {
    return (unsigned char) (v < 0 ? 0 : (v > 255 ? 255 : v));
}

/* RGBA bytes -> planar Y, U, V; each chroma sample from the average of a 2x2 block. */
static void rgba_to_i420(const unsigned char *rgba, unsigned char *y_plane,
                         unsigned char *u_plane, unsigned char *v_plane, int w, int h) {
    int cw = (w + 1) / 2;
    for (int row = 0; row < h; row++) {
        const unsigned char *p = rgba + (size_t) row * w * 4;
        for (int col = 0; col < w; col++, p += 4) {
            y_plane[(size_t) row * w + col] = clamp(((66 * p[0] + 129 * p[1] + 25 * p[2] + 128) >> 8) + 16);
        }
    }
    for (int row = 0; row < h; row += 2) {
        for (int col = 0; col < w; col += 2) {
            int r = 0, g = 0, b = 0, n = 0;
            for (int dy = 0; dy < 2 && row + dy < h; dy++) {
                for (int dx = 0; dx < 2 && col + dx < w; dx++) {
                    const unsigned char *p = rgba + ((size_t) (row + dy) * w + col + dx) * 4;
                    r += p[0];
                    g += p[1];
                    b += p[2];
                    n++;
                }
            }
            r /= n;
            g /= n;
            b /= n;
            size_t i = (size_t) (row / 2) * cw + col / 2;
            u_plane[i] = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
            v_plane[i] = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
        }
    }
}

/* returns 0 on success, -1 for an unknown fourcc or buffers too small for w x h */
JNIEXPORT jint JNICALL
Java_com_obrario_liblive_streaming_YuvUtils_rgbaToI420__I_3B_3BII(JNIEnv *env, jclass clazz, jint fourcc,
                                                                  jbyteArray rgba, jbyteArray i420,
                                                                  jint w, jint h) {
    if (fourcc != FOURCC_RGBA || w <= 0 || h <= 0) {
        return -1;
    }
    size_t y_size = (size_t) w * h;
    size_t c_size = (size_t) ((w + 1) / 2) * ((h + 1) / 2);
    if ((size_t) (*env)->GetArrayLength(env, rgba) < y_size * 4
        || (size_t) (*env)->GetArrayLength(env, i420) < y_size + 2 * c_size) {
        return -1;
    }
    jbyte *src = (*env)->GetPrimitiveArrayCritical(env, rgba, NULL);
    jbyte *dst = (*env)->GetPrimitiveArrayCritical(env, i420, NULL);
    unsigned char *y_plane = (unsigned char *) dst;
    rgba_to_i420((const unsigned char *) src, y_plane, y_plane + y_size, y_plane + y_size + c_size, w, h);
    (*env)->ReleasePrimitiveArrayCritical(env, i420, dst, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, rgba, src, JNI_ABORT);
    return 0;
}

/* copies one row of n samples, reversed when mirrored */
static void copy_row(unsigned char *dst, const unsigned char *src, int n, int mirror) {
    if (!mirror) {
        memcpy(dst, src, (size_t) n);
    } else {
        for (int i = 0; i < n; i++) {
            dst[i] = src[n - 1 - i];
        }
    }
}

/* Y plane as it is, then V and U interleaved (V first); mirror flips each row left to right. */
JNIEXPORT void JNICALL
Java_com_obrario_liblive_streaming_YuvUtils_i420ToNV21(JNIEnv *env, jclass clazz, jbyteArray i420,
                                                      jbyteArray nv21, jint width, jint height,
                                                      jboolean is_mirrored) {
    if (width <= 0 || height <= 0) {
        return;
    }
    int cw = (width + 1) / 2, ch = (height + 1) / 2;
    size_t y_size = (size_t) width * height;
    size_t c_size = (size_t) cw * ch;
    if ((size_t) (*env)->GetArrayLength(env, i420) < y_size + 2 * c_size
        || (size_t) (*env)->GetArrayLength(env, nv21) < y_size + 2 * c_size) {
        return;
    }
    unsigned char *src = (*env)->GetPrimitiveArrayCritical(env, i420, NULL);
    unsigned char *dst = (*env)->GetPrimitiveArrayCritical(env, nv21, NULL);
    for (int row = 0; row < height; row++) {
        copy_row(dst + (size_t) row * width, src + (size_t) row * width, width, is_mirrored);
    }
    const unsigned char *u_plane = src + y_size;
    const unsigned char *v_plane = u_plane + c_size;
    unsigned char *vu = dst + y_size;
    for (int row = 0; row < ch; row++) {
        for (int col = 0; col < cw; col++) {
            int from = is_mirrored ? cw - 1 - col : col;
            vu[((size_t) row * cw + col) * 2] = v_plane[(size_t) row * cw + from];
            vu[((size_t) row * cw + col) * 2 + 1] = u_plane[(size_t) row * cw + from];
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, nv21, dst, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, i420, src, JNI_ABORT);
}
