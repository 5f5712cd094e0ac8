/*
 * Percent-encodes a URL string one code point at a time: spaces become %20, ASCII characters pass
 * through unchanged, and every other code point is UTF-8 encoded with URLEncoder; null in gives
 * null out.
 */
package com.obrario.libcommon.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 只编码URL中的非ASCII字符和空格，保留:/?&=#等分隔符
 */
public class CustomURLEncode {

    public static String urlEncode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int codePoint = url.codePointAt(i);
            // Stepping by charCount keeps a surrogate pair together, so an emoji is encoded as one
            // four-byte sequence, not two halves.
            int count = Character.charCount(codePoint);
            if (codePoint == ' ') {
                sb.append("%20");
            } else if (codePoint < 0x80) {
                sb.append((char) codePoint);
            } else {
                try {
                    sb.append(URLEncoder.encode(url.substring(i, i + count), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            i += count;
        }
        return sb.toString();
    }
}
