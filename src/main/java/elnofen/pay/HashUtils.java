/*
 * Computes MD5, SHA-1 and SHA-256 digests and returns them as lowercase hex. String inputs become
 * bytes through ISO-8859-1, so each char maps to one byte and chars above 0xFF turn into '?'
 * before hashing. Every string and byte variant goes through hash, which returns null if the
 * algorithm is missing.
 */
package elnofen.pay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String md5(String source) {
        try {
            // ISO-8859-1 makes the hash depend only on the low byte of each char; non-Latin text
            // such as a user name does not hash as its UTF-8 bytes would.
            byte[] result = source.getBytes("ISO-8859-1");
            return md5Bytes(result);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String toHex(byte[] source) {
        String hex = "";
        for (int i = 0; i < source.length; i++) {
            // Masking with 0xFF turns a negative byte into 0-255, e.g. byte -1 gives ff rather
            // than ffffffff.
            String digits = Integer.toHexString(source[i] & 0xFF);
            // Pads single digits, so 0x0a becomes 0a and each byte always yields exactly two hex
            // chars; an MD5 result is therefore 32 chars.
            if (digits.length() == 1) {
                hex += "0";
            }

            hex += digits;
        }

        return hex;
    }

    /**
     * Digests the whole array in one update; an unknown algorithm name logs and yields null.
     */
    public static String hash(byte[] source, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(source);
            byte[] result = digest.digest();
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String sha1(String source) {
        String result;

        try {
            byte[] bytes = source.getBytes("ISO-8859-1");
            result = sha1Bytes(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public static String md5Bytes(byte[] source) {
        return hash(source, "MD5");
    }

    public static String sha256(String source) {
        String result;

        try {
            byte[] bytes = source.getBytes("ISO-8859-1");
            result = sha256Bytes(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public static String sha1Bytes(byte[] source) {
        return hash(source, "SHA-1");
    }

    public static String sha256Bytes(byte[] source) {
        return hash(source, "SHA-256");
    }
}
