/*
 * Rebuilds a key, an IV and a ciphertext from one array of longs and returns the decrypted UTF-8
 * text with surrounding whitespace trimmed. Each part is first turned into Base64 text by
 * generateBase64IntArray, which uses swap to reorder bytes.
 */
package org.torvitia.generic.security;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class SecretDecoder {
    public static String decodeSecret(long[] secret)
            throws UnsupportedEncodingException, Base64DecoderException {
        // Entries 0–5 feed the key and 6–11 the IV, so an array shorter than 12 throws.
        long[] key1 = {secret[0], secret[1], secret[2], secret[3], secret[4], secret[5]};
        long[] key2 = {secret[6], secret[7], secret[8], secret[9], secret[10], secret[11]};
        long[] encrypted = new long[secret.length - 12];
        for (int i = 12; i < secret.length; i++) {
            encrypted[(i - 12)] = secret[i];
        }
        // Six entries give 24 characters, and keeping 22 plus "==" yields Base64 text for 16
        // bytes.
        String key1final = generateBase64IntArray(key1).substring(0, 22) + "==";
        String key2final = generateBase64IntArray(key2).substring(0, 22) + "==";
        String encFinal = generateBase64IntArray(encrypted);
        SecretKey key = Cryptography.AES.getKey(Base64.decode(key1final));
        IvParameterSpec iv = Cryptography.AES.getIv(Base64.decode(key2final));
        return new String(Cryptography.AES.decryptData(encFinal, key, iv), "UTF-8").trim();
    }

    private static String generateBase64IntArray(long[] intArray)
            throws UnsupportedEncodingException, Base64DecoderException {
        String newArray = "";
        for (int i = 0; i < intArray.length; i++) {
            // Entry i is divided by i % 4 + 1 and truncated to int, and byte 0 is swapped with
            // byte i % 4; e.g. i = 2 divides by 3 and swaps bytes 0 and 2.
            byte[] bytes = ByteBuffer.allocate(4)
                    .putInt((int) (intArray[i] / (i % 4 + 1))).array();
            swap(bytes, 0, i % 4);
            newArray += Base64.encode(new byte[]{bytes[1], bytes[2], bytes[3]});
        }
        return newArray;
    }

    private static void swap(byte[] a, int i, int change) {
        byte helper = a[i];
        a[i] = a[change];
        a[change] = helper;
    }
}
