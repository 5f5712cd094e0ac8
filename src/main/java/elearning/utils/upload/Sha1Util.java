/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the raw 20-byte digest, which callers
 * encode themselves.
 */
package elearning.utils.upload;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {

    public static byte[] sha1(String source) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] bytes = source.getBytes("utf-8");
        MessageDigest digest = MessageDigest.getInstance("sha1");
        return digest.digest(bytes);
    }
}
