/*
 * Computes an MD5 digest and renders it as hex text, one two-digit pair per byte.
 */
package com.obrario.libcommon.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 字符串UTF-8字节的MD5，32位小写十六进制
     */
    public static String getMD5String(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff yields 0 to 255, so byte -1 becomes 255 and prints as "ff". %02x pads
                // values below 16, so 10 prints "0a", keeping 32 characters for 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
